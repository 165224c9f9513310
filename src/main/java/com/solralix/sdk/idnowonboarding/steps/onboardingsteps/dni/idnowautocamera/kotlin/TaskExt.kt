/*
 * Wraps the Play services Task listener registrations that take an executor so that each callback
 * is a Kotlin lambda. Each wrapper forwards to the Task's own method with the same executor and
 * returns that Task, so calls can be chained.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.kotlin

import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

fun <TResult : Any> Task<TResult>.addOnSuccessListener(executor: Executor, listener: (result: TResult) -> Unit): Task<TResult> {
  return addOnSuccessListener(executor) {
    listener.invoke(it)
  }
}

fun <TResult : Any> Task<TResult>.addOnFailureListener(executor: Executor, listener: (exception: Exception) -> Unit): Task<TResult> {
  return addOnFailureListener(executor) {
    listener.invoke(it)
  }
}

fun <TResult : Any> Task<TResult>.addOnCompleteListener(executor: Executor, listener: (task: Task<TResult>) -> Unit): Task<TResult> {
  return addOnCompleteListener(executor) {
    listener.invoke(it)
  }
}

/**
 * The cancel callback receives no argument.
 */
fun <TResult : Any> Task<TResult>.addOnCanceledListener(executor: Executor, listener: () -> Unit): Task<TResult> {
  return addOnCanceledListener(executor) {
    listener()
  }
}

/*
 * Puts the two custom dialog classes behind one overloaded static call, chosen by whether a cancel
 * text and its two callbacks are passed. Either way the dialog is shown through the given
 * FragmentManager under the tag "IDDialog", and each callback is wrapped in a lambda that forwards
 * to it.
 */
package com.solralix.sdk.idnowonboarding.dialog

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * Shows the onboarding dialogs: one button (DaviPlataCustomDialog) or two (DaviPlataCustomDialogMultiple).
 */
class IDDialog {
    companion object {
        fun showDialog(fragmentManager: FragmentManager, context: Context, activity: Activity, title: String,
                       message: String, buttonText: String, onClick: () -> Unit) {
            DaviPlataCustomDialog(title, message, buttonText, { onClick() }).show(fragmentManager, "IDDialog")
        }

        fun showDialog(fragmentManager: FragmentManager, context: Context, activity: Activity, title: String,
                       message: String, buttonText: String, cancelButtonText: String, onClick: () -> Unit,
                       onCancel: () -> Unit, onDismiss: () -> Unit) {
            // The wrapped callbacks go to the constructor in the order click, dismiss, cancel,
            // which is not the order of this method's parameters.
            DaviPlataCustomDialogMultiple(title, message, buttonText, cancelButtonText, { onClick() },
                { onDismiss() }, { onCancel() }).show(fragmentManager, "IDDialog")
        }
    }
}

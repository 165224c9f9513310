/*
 * Sends the two retry-news requests built by IDReintentServicesImpl and turns each answer into a
 * common response and a response code. Both public calls go through send. It posts the request's
 * JSON with the result's headers, then parses the body in the callback IDServiceClient runs on the
 * main thread.
 */
package com.solralix.sdk.idnowonboarding.services.reintents

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.solralix.sdk.idnowonboarding.model.api.IDReintentServicesImpl
import com.solralix.sdk.idnowonboarding.services.IDServiceClient
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes
import com.solralix.sdk.idnowsecurity.http.response.IdNowCommonResponse

/**
 * The retry news of an enrollment: how the user's retries stand (COD_USER_BLOCKED once they
 * have run out) and the news of a failed attempt.
 */
class IDReintentServices {
    companion object {
        val GET_NEWS = IDServiceClient.endpoint("reintents", "getEnrollmentReintentNews")
        val UPDATE_NEWS = IDServiceClient.endpoint("reintents", "updateEnrollmentReintentNews")

        fun getEnrollmentReintenNews(context: Context, activity: Activity,
                                     callback: (IdNowCommonResponse?, IDEnrollmentResponseCodes) -> Unit,
                                     request: IDReintentServicesImpl.GenerateGetEnrollmentReintentNewsResult) {
            // If the result carries no request, !! throws NullPointerException before anything is
            // posted.
            send(context, activity, GET_NEWS, request.getEnrollmentReintentRequest!!.toJson(), request, callback)
        }

        fun updateEnrollmentReintenNews(context: Context, activity: Activity,
                                        callback: (IdNowCommonResponse?, IDEnrollmentResponseCodes) -> Unit,
                                        request: IDReintentServicesImpl.GenerateUpdateEnrollmentReintentNewsResult) {
            send(context, activity, UPDATE_NEWS, request.updateEnrollmentReintentRequest!!.toJson(), request, callback)
        }

        private fun send(context: Context, activity: Activity, endpoint: String, json: String,
                         request: IDReintentServicesImpl.RequestResult,
                         callback: (IdNowCommonResponse?, IDEnrollmentResponseCodes) -> Unit) {
            IDServiceClient.post(context, activity, endpoint, IDServiceClient.json(json), request.headers) { body ->
                val response = try { Gson().fromJson(body, IdNowCommonResponse::class.java) } catch (e: RuntimeException) { null }
                // codeOf maps a null or unknown code to COD_ERROR, so the callback gets a code
                // even when the response is null.
                callback(response, IDServiceClient.codeOf(response?.code))
            }
        }
    }
}

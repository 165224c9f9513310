package com.solralix.sdk.idnowonboarding.services

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dynatrace.android.callback.OkCallback
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.NetworkingHelpers
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.paths.IDEnpointBuilder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Posts to the IDNow back end at the host initSDK stored, with the API credentials and the
 * request's headers. The answer's body, or null when none came, is handed over on the main thread.
 */
class IDServiceClient {
    companion object {
        fun endpoint(kind: String, service: String) = IDEnpointBuilder("api", 1, "idnow", kind, service).buildEndPoint()

        fun json(text: String): RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text)

        /** The response code the back end sent; one it does not know counts as COD_ERROR. */
        fun codeOf(code: String?) = IDEnrollmentResponseCodes.values().firstOrNull { it.code == code } ?: IDEnrollmentResponseCodes.COD_ERROR

        fun post(context: Context, activity: Activity, endpoint: String, body: RequestBody, headers: ArrayList<KeyValue>?, answer: (String?) -> Unit) {
            val api = IDSecurityApiImpl()
            val main = Handler(Looper.getMainLooper())
            val request = try {
                val builder = Request.Builder().url(api.getIdNowHost(context, activity).baseUrl + endpoint).post(body)
                api.getIdNowCredentials(context, activity)?.let { builder.header("X-Api-User", it.apiUser).header("X-Api-Key", it.apiKey) }
                headers?.forEach { builder.header(it.key, it.value) }
                builder.build()
            } catch (e: RuntimeException) {
                // no host stored, or one that is not a URL
                main.post { answer(null) }
                return
            }
            OkCallback.enqueue(NetworkingHelpers.getApiClient().newCall(request), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { answer(null) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val text = response.body()?.string()
                    response.close()
                    main.post { answer(text) }
                }
            })
        }
    }
}

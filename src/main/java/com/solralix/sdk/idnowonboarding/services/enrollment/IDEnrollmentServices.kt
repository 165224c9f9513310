package com.solralix.sdk.idnowonboarding.services.enrollment

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.solralix.sdk.idnowonboarding.services.IDServiceClient
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes
import com.solralix.sdk.idnowsecurity.http.response.FinishEnrollmentResponse

class IDEnrollmentServices {
    companion object {
        val FINISH_ENROLLMENT = IDServiceClient.endpoint("enrollment", "finishEnrollment")

        /**
         * Sends the finish request. An accepted finish is processed at once (the push secret is
         * agreed from its serverEnrollmentKey2), and the callback gets the response with the
         * outcome: COD_OK only when both went through.
         */
        fun finishEnrollment(context: Context, activity: Activity,
                             callback: (FinishEnrollmentResponse?, IDEnrollmentResponseCodes) -> Unit,
                             request: IDSecurityApiImpl.GenerateFinishEnrollmentRequestResult) {
            IDServiceClient.post(context, activity, FINISH_ENROLLMENT, IDServiceClient.json(request.finishEnrollmentRequest.toJson()), request.headers) { body ->
                val response = try { Gson().fromJson(body, FinishEnrollmentResponse::class.java) } catch (e: RuntimeException) { null }
                var code = IDServiceClient.codeOf(response?.code)
                if (code == IDEnrollmentResponseCodes.COD_OK) {
                    code = IDServiceClient.codeOf(IDSecurityApiImpl().processFinishEnrollmentResponse(context, activity, response!!).idNowCommonResponse.code)
                }
                callback(response, code)
            }
        }
    }
}

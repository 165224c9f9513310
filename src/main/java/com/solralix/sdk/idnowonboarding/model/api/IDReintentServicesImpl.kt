/*
 * Builds the request objects for the two retry-news services without sending anything. Each method
 * fills a fresh request from its arguments and pairs it with a copy of the extra headers in a
 * result object. The result types share the headers field through RequestResult. The get variant
 * asks the security library for the device UUID itself, while the update variant takes the
 * enrollment UUID, the device UUID and the error code from the caller.
 * services.reintents.IDReintentServices sends these results.
 */
package com.solralix.sdk.idnowonboarding.model.api

import android.app.Activity
import android.content.Context
import com.solralix.sdk.idnowonboarding.model.http.IDGetEnrollmentReintentRequest
import com.solralix.sdk.idnowonboarding.model.http.IDUpdateEnrollmentReintentRequest
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest

class IDReintentServicesImpl : IDReintentServices {

    /**
     * Open so that both result types can go to one send routine in
     * services.reintents.IDReintentServices, which reads only the headers.
     */
    open class RequestResult(var headers: ArrayList<KeyValue>?)

    class GenerateGetEnrollmentReintentNewsResult(var getEnrollmentReintentRequest: IDGetEnrollmentReintentRequest?, headers: ArrayList<KeyValue>?) : RequestResult(headers)

    class GenerateUpdateEnrollmentReintentNewsResult(var updateEnrollmentReintentRequest: IDUpdateEnrollmentReintentRequest?, headers: ArrayList<KeyValue>?) : RequestResult(headers)

    override fun generateGetEnrollmentReintenNews(context: Context, activity: Activity, commonParamsRequest: CommonParamsRequest,
                                                  commonUserDataRequest: CommonUserDataRequest, additionalHeaders: ArrayList<KeyValue>): GenerateGetEnrollmentReintentNewsResult {
        val request = IDGetEnrollmentReintentRequest()
        request.commonParamsRequest = commonParamsRequest
        request.commonUserDataRequest = commonUserDataRequest
        /**
         * The device UUID comes from the security library on every call, not from the caller as in
         * the update request.
         */
        request.uuidDevice = IDSecurityApiImpl().getDeviceUUID(context, activity)
        /**
         * ArrayList(additionalHeaders) is a shallow copy. Later adds or removes on the caller's
         * list do not reach the result, but the KeyValue objects are shared.
         */
        return GenerateGetEnrollmentReintentNewsResult(request, ArrayList(additionalHeaders))
    }

    override fun generateUpdateEnrollmentReintenNews(context: Context, activity: Activity, commonParamsRequest: CommonParamsRequest,
                                                     commonUserDataRequest: CommonUserDataRequest, uuidEnrollment: String, uuidDevice: String,
                                                     errorCode: String, additionalHeaders: ArrayList<KeyValue>): GenerateUpdateEnrollmentReintentNewsResult {
        val request = IDUpdateEnrollmentReintentRequest()
        request.commonParamsRequest = commonParamsRequest
        request.commonUserDataRequest = commonUserDataRequest
        request.uuidEnrollment = uuidEnrollment
        request.uuidDevice = uuidDevice
        request.errorCode = errorCode
        return GenerateUpdateEnrollmentReintentNewsResult(request, ArrayList(additionalHeaders))
    }
}

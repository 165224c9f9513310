/*
 * Holds the step service endpoints and builds their request objects without sending them. The
 * document-analysis request carries path, device UUID and country. The two face-matching requests
 * come from one shared builder and differ only in the result class that wraps them. Every result
 * pairs its request with a shallow copy of the caller's extra headers, so later changes to that
 * list do not reach it.
 */
package com.solralix.sdk.idnowonboarding.model.api

import android.app.Activity
import android.content.Context
import com.solralix.sdk.idnowonboarding.model.http.IDAnalizeDniRequest
import com.solralix.sdk.idnowonboarding.model.http.IDMatchFaceRequest
import com.solralix.sdk.idnowonboarding.services.IDServiceClient
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest

class IDStepServicesImpl : IDStepServices {

    companion object {
        /**
         * Built once, when the companion is first used, all under the "steps" kind; AnalizeDni
         * posts to ANALIZE_DNI.
         */
        val ANALIZE_DNI = IDServiceClient.endpoint("steps", "analizeDni")
        val MATCH_FACE = IDServiceClient.endpoint("steps", "matchFace")
        val MATCH_ENROLL_FACE = IDServiceClient.endpoint("steps", "matchEnrollFace")
    }

    class GenerateAnalizeDniRequestResult(var analizeDniRequest: IDAnalizeDniRequest?, var headers: ArrayList<KeyValue>?)

    class GenerateMatchFaceRequestResult(var matchFaceRequest: IDMatchFaceRequest?, var headers: ArrayList<KeyValue>?)

    /**
     * Holds the same request type as GenerateMatchFaceRequestResult; being a separate class keeps
     * the two results distinct types.
     */
    class GenerateMatchEnrollFaceRequestResult(var matchEnrollFaceRequest: IDMatchFaceRequest?, var headers: ArrayList<KeyValue>?)

    override fun generateAnalizeDniRequest(context: Context, activity: Activity, commonParamsRequest: CommonParamsRequest, pathId: String,
                                           uuidDevice: String, country: String, additionalHeaders: ArrayList<KeyValue>): GenerateAnalizeDniRequestResult {
        val request = IDAnalizeDniRequest()
        request.commonParamsRequest = commonParamsRequest
        request.pathId = pathId
        request.uuidDevice = uuidDevice
        request.country = country
        return GenerateAnalizeDniRequestResult(request, ArrayList(additionalHeaders))
    }

    override fun generateMatchFaceRequest(context: Context, activity: Activity, commonParamsRequest: CommonParamsRequest, pathId: String, uuidDevice: String,
                                          faceMap: String, sessionId: String, additionalHeaders: ArrayList<KeyValue>): GenerateMatchFaceRequestResult =
        GenerateMatchFaceRequestResult(matchRequest(commonParamsRequest, pathId, uuidDevice, faceMap, sessionId), ArrayList(additionalHeaders))

    override fun generateMatchEnrollFaceRequest(context: Context, activity: Activity, commonParamsRequest: CommonParamsRequest, pathId: String, uuidDevice: String,
                                                faceMap: String, sessionId: String, additionalHeaders: ArrayList<KeyValue>): GenerateMatchEnrollFaceRequestResult =
        GenerateMatchEnrollFaceRequestResult(matchRequest(commonParamsRequest, pathId, uuidDevice, faceMap, sessionId), ArrayList(additionalHeaders))

    /** The face map and the liveness session it came from travel as additional params, under the face capture's keys. */
    private fun matchRequest(commonParamsRequest: CommonParamsRequest, pathId: String, uuidDevice: String, faceMap: String, sessionId: String): IDMatchFaceRequest {
        val request = IDMatchFaceRequest()
        request.commonParamsRequest = commonParamsRequest
        request.pathId = pathId
        request.uuidDevice = uuidDevice
        // A new two-element list replaces whatever additionalsParams held, with sessionId first
        // and facemap second.
        request.additionalsParams = arrayListOf(keyValue("sessionId", sessionId), keyValue("facemap", faceMap))
        return request
    }

    /**
     * apply sets key and value on a fresh KeyValue made with its no-argument constructor and
     * returns that object.
     */
    private fun keyValue(key: String, value: String) = KeyValue().apply { this.key = key; this.value = value }
}

/*
 * Declares three calls that each take a Context, an Activity, a CommonParamsRequest, a pathId and
 * a uuidDevice, with an ArrayList of KeyValue additional headers last. Each call returns its own
 * result type nested in IDStepServicesImpl.
 */
package com.solralix.sdk.idnowonboarding.model.api

import android.app.Activity
import android.content.Context

import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest

import java.util.ArrayList

interface IDStepServices {


    fun generateAnalizeDniRequest(
        context: Context,
        activity: Activity,
        commonParamsRequest: CommonParamsRequest,
        pathId: String,
        uuidDevice: String,
        country: String,
        additionalHeaders: ArrayList<KeyValue>
    ): IDStepServicesImpl.GenerateAnalizeDniRequestResult

    /**
     * Takes the same faceMap and sessionId Strings as the next method, so only the name and the
     * result type tell the two apart.
     */
    fun generateMatchFaceRequest(context: Context,  activity: Activity, commonParamsRequest: CommonParamsRequest,pathId: String, uuidDevice: String, faceMap: String,sessionId: String,  additionalHeaders: ArrayList<KeyValue>): IDStepServicesImpl.GenerateMatchFaceRequestResult
    fun generateMatchEnrollFaceRequest(context: Context,  activity: Activity,  commonParamsRequest: CommonParamsRequest,pathId: String, uuidDevice: String, faceMap: String,sessionId: String,  additionalHeaders: ArrayList<KeyValue>): IDStepServicesImpl.GenerateMatchEnrollFaceRequestResult
}

/*
 * Declares two calls that share their leading inputs: a Context, an Activity, a
 * CommonParamsRequest and a CommonUserDataRequest, with an ArrayList of KeyValue additional
 * headers last. Their result types are nested in IDReintentServicesImpl, which ties this contract
 * to that class.
 */
package com.solralix.sdk.idnowonboarding.model.api

import android.app.Activity
import android.content.Context

import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest

import java.util.ArrayList

interface IDReintentServices {
    fun generateGetEnrollmentReintenNews(
        context: Context,
        activity: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        additionalHeaders: ArrayList<KeyValue>
    ): IDReintentServicesImpl.GenerateGetEnrollmentReintentNewsResult

    /**
     * Adds uuidEnrollment, uuidDevice and errorCode as plain Strings, so nothing here checks their
     * format or emptiness.
     */
    fun generateUpdateEnrollmentReintenNews(
        context: Context,
        activity: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        uuidEnrollment: String,
        uuidDevice: String,
        errorCode: String,
        additionalHeaders: ArrayList<KeyValue>
    ): IDReintentServicesImpl.GenerateUpdateEnrollmentReintentNewsResult
}

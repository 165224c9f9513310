/*
 * Declares the SDK's public contract. initSDK takes API credentials and a base URL. The other
 * methods cover device and signing identifiers, push tokens, building enrollment and status
 * request objects, turning server responses into result wrappers, reset calls, secure storage, PIN
 * handling and reading stored configuration. Request builders take the shared CommonParamsRequest
 * and CommonUserDataRequest, plus an optional header list. Most results are classes nested in
 * IDSecurityApiImpl, so callers depend on that class as well as on this interface.
 */
package com.solralix.sdk.idnowsecurity.api

import android.app.Activity
import android.content.Context
import com.solralix.sdk.idnowsecurity.http.nodes.IDBaseUrl
import com.solralix.sdk.idnowsecurity.http.nodes.IDCredentials
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest
import com.solralix.sdk.idnowsecurity.http.request.DeviceDataRequest
import com.solralix.sdk.idnowsecurity.http.request.UpdateNotificationIdRequest
import com.solralix.sdk.idnowsecurity.http.request.UserDataRequest
import com.solralix.sdk.idnowsecurity.http.response.FinishEnrollmentResponse
import com.solralix.sdk.idnowsecurity.http.response.IdNowCommonResponse
import com.solralix.sdk.idnowsecurity.http.response.InitEnrollmentResponse
import com.solralix.sdk.idnowsecurity.http.response.InitEnvironmentParamsResponse
import com.solralix.sdk.idnowsecurity.http.response.PushMessageResponse
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayList

interface IDSecurityApi {

    /**
     * The same IDCredentials and IDBaseUrl types are returned later by getIdNowCredentials and
     * getIdNowHost.
     */
    fun initSDK(context: Context, act: Activity, credentials: IDCredentials, host: IDBaseUrl)

    fun getDeviceUUID(context: Context, act: Activity): String

    /**
     * Unlike getPushToken, the transaction id here is non-null, so a caller must always supply
     * one.
     */
    fun getMAC4Auth(context: Context, act: Activity, timeout: Long, uuidTrx: String): String

    fun getSHSSign(context: Context, act: Activity): String

    fun getSHSPush(context: Context, act: Activity): String

    /**
     * uuidTransaction is nullable, so a token can be requested without a transaction id; ttl is an
     * Int, while getMAC4Auth takes its timeout as a Long.
     */
    fun getPushToken(context: Context, act: Activity, ttl: Int, uuidTransaction: String?): String

    fun getMessage(context: Context, act: Activity, msg: String): PushMessageResponse

    /**
     * Each process method takes a server response object and returns a result type nested in
     * IDSecurityApiImpl; the generate methods build the request side.
     */
    fun processEnvironmentParamsResponse(
        context: Context,
        act: Activity,
        initEnvironmentParamsResponse: InitEnvironmentParamsResponse
    ): IDSecurityApiImpl.ProcessEnvironmentParamsResponseResult

    fun generateOmmittingEnrollStepRequest(
        context: Context,
        act: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        pathId: String
    ): IDSecurityApiImpl.GenerateOmmittingEnrollStepRequestResult

    /**
     * This is the widest builder: besides the common params and user data, it takes user and
     * device data, a nullable notificationId, an enrollmentType string and nullable extra headers.
     */
    fun generateInitEnrollmentRequest(
        context: Context,
        act: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        userDataRequest: UserDataRequest,
        deviceDataRequest: DeviceDataRequest,
        notificationId: String?,
        enrollmentType: String,
        additionalHeaders: ArrayList<KeyValue>?
    ): IDSecurityApiImpl.GenerateInitEnrollmentRequestResult

    fun processInitEnrollmentResponse(
        context: Context,
        act: Activity,
        initEnrollmentResponse: InitEnrollmentResponse
    ): IDSecurityApiImpl.ProcessInitEnrollmentResponseResult

    /**
     * values carries the step's fields as key/value pairs, and pathId is passed as in
     * generateOmmittingEnrollStepRequest.
     */
    fun generateCommitGenericStepRequest(
        context: Context,
        act: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        values: ArrayList<KeyValue>,
        pathId: String,
        additionalHeaders: ArrayList<KeyValue>?
    ): IDSecurityApiImpl.GenerateCommitGenericStepRequestResult

    fun generateFinishEnrollmentRequest(
        context: Context,
        act: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        additionalHeaders: ArrayList<KeyValue>?
    ): IDSecurityApiImpl.GenerateFinishEnrollmentRequestResult

    fun processFinishEnrollmentResponse(
        context: Context,
        act: Activity,
        finishEnrollmentResponse: FinishEnrollmentResponse
    ): IDSecurityApiImpl.ProcessFinishEnrollmentResponseResult

    fun generateDeviceStatusRequest(
        context: Context,
        act: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        additionalHeaders: ArrayList<KeyValue>?
    ): IDSecurityApiImpl.GenerateDeviceStatusRequestResult

    /**
     * Unlike the other generate methods, this returns the request itself instead of an
     * IDSecurityApiImpl result. Its notificationId is non-null, though
     * generateInitEnrollmentRequest accepts null.
     */
    fun generateUpdateNotificationIdRequest(
        context: Context,
        act: Activity,
        notificationId: String,
    ): UpdateNotificationIdRequest

    /**
     * Only this method, getVecData, getUsesAutoCapture and getUsesUncroppedImage take a Context
     * without an Activity.
     */
    fun getRegulaUrl(context: Context): String

    /**
     * Returns raw bytes, while the neighbouring configuration getters return Strings.
     */
    fun getRegulaLicence(context: Context, act: Activity): ByteArray

    fun getRegulaScenarioFront(context: Context, act: Activity): String
    fun getRegulaScenarioBack(context: Context, act: Activity): String

    fun getRegulaorientation(context: Context, act: Activity): String

    fun getSoftToken(context: Context, act: Activity): String

    fun getZoomUrl(context: Context, act: Activity): String

    fun getZoomPublicKey(context: Context, act: Activity): String

    fun getZoomLicenceToken(context: Context, act: Activity): String

    fun getZoomLicenceText(context: Context, act: Activity): String

    /**
     * Each reset and clear call reports its outcome through an IdNowCommonResponse, while the
     * secure-data calls below return Boolean.
     */
    fun resetSHSPush(context: Context, act: Activity): IdNowCommonResponse

    fun resetSHSSign(context: Context, act: Activity): IdNowCommonResponse

    fun resetUuid(context: Context, act: Activity): IdNowCommonResponse

    fun resetEnvironmentParams(context: Context, act: Activity): IdNowCommonResponse

    fun clearEnrollment(context: Context, act: Activity): IdNowCommonResponse

    /**
     * The return is nullable, so callers must handle the case where no value comes back.
     */
    fun getVecData(context: Context): String?

    fun getUsesAutoCapture(context: Context): Boolean

    fun getUsesUncroppedImage(context: Context): Boolean

    /**
     * Shares the data, key and secret parameters with saveSecureData; clearSecureData needs only
     * the key.
     */
    fun compareSecureData(context: Context, act: Activity, data: String, key: String, secret: String): Boolean

    fun clearSecureData(context: Context, act: Activity, key: String): Boolean

    fun generateGetRegisterPathRequest(
        context: Context,
        act: Activity,
        commonParamsRequest: CommonParamsRequest,
        commonUserDataRequest: CommonUserDataRequest,
        enrollmentType: String,
        segment: String,
        additionalHeaders: ArrayList<KeyValue>?
    ): IDSecurityApiImpl.GenerateGetRegisterPathRequestResult

    /**
     * Returns nothing, so a stored PIN can only be checked afterwards through validatePin's
     * Boolean.
     */
    fun securePin(context: Context, act: Activity, pin: String)

    fun validatePin(context: Context, act: Activity, pin: String): Boolean

    @Throws(InvalidAlgorithmParameterException::class)
    fun encryptString(context: Context, act: Activity, data: String): String

    fun encryptData(context: Context, act: Activity, data: ByteArray): ByteArray

    fun saveSecureData(context: Context, act: Activity, data: String, key: String, secret: String): Boolean

    /**
     * These two getters return the same types that initSDK receives.
     */
    fun getIdNowCredentials(context: Context, act: Activity): IDCredentials

    fun getIdNowHost(context: Context, act: Activity): IDBaseUrl
}

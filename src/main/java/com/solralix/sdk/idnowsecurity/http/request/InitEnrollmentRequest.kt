package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson

class InitEnrollmentRequest {
    lateinit var commonParamsRequest: CommonParamsRequest
    lateinit var commonUserDataRequest: CommonUserDataRequest
    var userDataRequest: UserDataRequest? = null
    lateinit var deviceDataRequest: DeviceDataRequest
    var notificationId: String? = null
    var typeEnrollment: String = ""
    var uuidDevice: String = ""
    /**
     * Base64 of the device's P-256 public key; the server answers with its own in
     * serverEnrollmentKey.
     */
    var clientPublicKey: String = ""

    fun toJson(): String = Gson().toJson(this)
}

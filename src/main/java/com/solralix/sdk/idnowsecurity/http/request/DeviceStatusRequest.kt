/*
 * Device status body: common params, common user data and the device uuid, written as JSON by
 * Gson.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson

class DeviceStatusRequest {
    lateinit var commonParamsRequest: CommonParamsRequest
    lateinit var commonUserDataRequest: CommonUserDataRequest
    var uuidDevice: String = ""

    fun toJson(): String = Gson().toJson(this)
}

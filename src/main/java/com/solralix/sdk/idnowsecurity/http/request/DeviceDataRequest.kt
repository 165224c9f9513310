/*
 * Holds device fields that serialize to JSON with Gson; every field defaults to an empty string.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson
import java.io.Serializable

class DeviceDataRequest: Serializable {
    var serial: String = ""
    var data = ""
    var number = ""

    fun toJson(): String = Gson().toJson(this)
}

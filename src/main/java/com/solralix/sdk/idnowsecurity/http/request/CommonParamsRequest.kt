/*
 * Common request fields, nested in device status and finish enrollment bodies, that Gson writes
 * under their property names.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson
import java.io.Serializable

class CommonParamsRequest: Serializable {
    var channel: String = ""
    var appId: String = ""
    var forwaredIp: String = ""
    var userAgent: String = ""

    fun toJson(): String = Gson().toJson(this)
}

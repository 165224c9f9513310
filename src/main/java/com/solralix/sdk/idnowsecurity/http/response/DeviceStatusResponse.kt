/*
 * A device status result made of three strings, each empty until set, turned into JSON by Gson.
 */
package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson

class DeviceStatusResponse {
    var status: String=""
    var code: String=""
    var descriptionStr: String=""

    fun toJson():String{
        return Gson().toJson(this)
    }
}

/*
 * Holds user identity fields that serialize to JSON with Gson and are Java-serializable.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson
import java.io.Serializable

class CommonUserDataRequest: Serializable {
    var userId: String = ""
    var userType: String = ""
    var enterpriseCode: String = ""

    fun toJson(): String = Gson().toJson(this)
}

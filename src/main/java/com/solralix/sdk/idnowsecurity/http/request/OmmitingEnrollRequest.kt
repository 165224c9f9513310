/*
 * Holds enrollment request data and serializes it to JSON through Gson; unset lateinit fields are
 * left out instead of throwing.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson

class OmmitingEnrollRequest {
    lateinit var commonParamsRequest: CommonParamsRequest
    lateinit var commonUserDataRequest: CommonUserDataRequest
    var uuidDevice: String = ""
    var pathId : String = ""

    fun toJson() : String {
        return Gson().toJson(this)
    }
}

/*
 * Holds credential lookup fields, which toJson serializes with Gson.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson

class FindUserByCredentialsRequest {
    var userType: String = ""
    var userName: String = ""

    fun toJson(): String = Gson().toJson(this)
}

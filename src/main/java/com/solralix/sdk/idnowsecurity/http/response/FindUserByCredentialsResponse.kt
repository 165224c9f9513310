/*
 * A credentials lookup result: code, description and a User that throws if read before it is
 * assigned.
 */
package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.User

class FindUserByCredentialsResponse {
    var code: String=""
    var descriptionStr: String=""
    lateinit var user: User

    fun toJson():String{
        return Gson().toJson(this)
    }
}

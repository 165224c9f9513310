/*
 * An enrollment path result: code, description and an EnrollDefinition that throws if read before
 * it is assigned.
 */
package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollDefinition

class RegisterPathResponse {
    var code: String=""
    var descriptionStr: String=""
    lateinit var enrollDefinition: EnrollDefinition

    fun toJson():String{
        return Gson().toJson(this)
    }

}

package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson

/**
 * The outcome of a process, reset or clear call: a code and its description.
 */
class IdNowCommonResponse(
    var code: String = "",
    var description: String = ""
) {
    fun toJson():String{
        return Gson().toJson(this)
    }
}

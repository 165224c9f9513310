package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson

class FinishEnrollmentResponse {
    var code: String=""
    var descriptionStr: String=""
    /**
     * The server's second P-256 public key, Base64; the push secret is agreed from it.
     */
    var serverEnrollmentKey2: String=""
    var seed: String=""
    var finalScoring: String=""

    fun toJson():String{
        return Gson().toJson(this)
    }
}

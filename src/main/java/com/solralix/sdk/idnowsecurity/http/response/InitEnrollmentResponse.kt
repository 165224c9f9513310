package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

class InitEnrollmentResponse {
    var code: String=""
    var descriptionStr: String=""
    /**
     * The server's P-256 public key, Base64; the sign secret is agreed from it.
     */
    var serverEnrollmentKey: String=""
    var uuidTransaction: String=""
    var environmentsParams: ArrayList<KeyValue> = ArrayList()

    fun toJson():String{
        return Gson().toJson(this)
    }
}

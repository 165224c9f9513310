/*
 * An environment setup result with code, description, transaction id and a KeyValue list, turned
 * into JSON by Gson.
 */
package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import java.util.ArrayList

class InitEnvironmentParamsResponse {
    var code: String=""
    var descriptionStr: String=""
    lateinit var environmentsParams: ArrayList<KeyValue>

    var uuidTransaction: String=""

    /**
     * Reading the lateinit list while it is unset throws, so callers check it here first.
     */
    fun isEnvironmentsParamsInitialized(): Boolean {
      return ::environmentsParams.isInitialized
    }

    fun toJson():String{
        return Gson().toJson(this)
    }
}

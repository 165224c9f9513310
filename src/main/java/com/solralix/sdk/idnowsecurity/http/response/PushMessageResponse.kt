/*
 * A push message split into private and public KeyValue lists; Gson leaves out either list while
 * it is unset.
 */
package com.solralix.sdk.idnowsecurity.http.response

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

class PushMessageResponse {
    lateinit var privateParts: java.util.ArrayList<KeyValue>
    lateinit var publicParts: java.util.ArrayList<KeyValue>


    fun toJson():String{
        return Gson().toJson(this)
    }
}

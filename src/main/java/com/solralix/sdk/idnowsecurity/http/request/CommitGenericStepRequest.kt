/*
 * Carries the data for committing a generic step, and toJson serializes the whole object with
 * Gson.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

class CommitGenericStepRequest {
    lateinit var commonParamsRequest: CommonParamsRequest
    lateinit var commonUserDataRequest: CommonUserDataRequest
    lateinit var transactionData: ArrayList<KeyValue>
    /**
     * Both string fields default to empty, so unset values serialize as empty strings.
     */
    var pathId: String = ""
    var uuidDevice: String = ""

    fun toJson(): String = Gson().toJson(this)
}

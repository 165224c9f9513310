/*
 * Carries path registration data and turns it into JSON through Gson, which uses the property
 * names as keys.
 */
package com.solralix.sdk.idnowsecurity.http.request

import com.google.gson.Gson

class RegisterPathRequest {

    lateinit var commonParamsRequest: CommonParamsRequest
    lateinit var commonUserDataRequest: CommonUserDataRequest
    var typeEnrollment: String = ""
    var segment: String = ""
    var uuidDevice: String = ""

    /**
     * Gson reads fields by reflection, so unassigned lateinit fields are null and dropped by
     * default rather than throwing.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}

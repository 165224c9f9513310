/*
 * Body of the get-retry-news request. toJson serializes every field with a new Gson, and
 * IDReintentServicesImpl fills all three fields before the request is sent.
 */
package com.solralix.sdk.idnowonboarding.model.http

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest

class IDGetEnrollmentReintentRequest {
	lateinit var commonParamsRequest: CommonParamsRequest
	lateinit var commonUserDataRequest: CommonUserDataRequest
	var uuidDevice: String = ""

	fun toJson(): String {
		return Gson().toJson(this)
	}
}

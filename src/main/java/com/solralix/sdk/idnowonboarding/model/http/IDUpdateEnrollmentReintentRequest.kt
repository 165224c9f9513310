/*
 * Carries an enrollment reintent update, with common params, user data, enrollment and device ids
 * and an error code, which toJson serializes with Gson.
 */
package com.solralix.sdk.idnowonboarding.model.http

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest

class IDUpdateEnrollmentReintentRequest {
	lateinit var commonParamsRequest: CommonParamsRequest
	lateinit var commonUserDataRequest: CommonUserDataRequest
	var uuidEnrollment: String = ""
	var uuidDevice: String = ""
	/**
	 * Because it defaults to an empty string rather than null, Gson still sends this key when no
	 * code is set.
	 */
	var errorCode: String = ""

	fun toJson(): String {
		val gson = Gson()
		return gson.toJson(this)
	}
}

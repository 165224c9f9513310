/*
 * Carries the parameters of a DNI analysis call, which toJson turns into one JSON string using
 * Gson.
 */
package com.solralix.sdk.idnowonboarding.model.http

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest

class IDAnalizeDniRequest {
	lateinit var commonParamsRequest: CommonParamsRequest
	var pathId: String = ""
	var uuidDevice: String = ""
	var country: String = ""
	var typeImage: String = "BINARY"

	/**
	 * Gson reads the fields by reflection, so a new field is sent too.
	 */
	fun toJson(): String {
		val gson = Gson()
		return gson.toJson(this)
	}
}

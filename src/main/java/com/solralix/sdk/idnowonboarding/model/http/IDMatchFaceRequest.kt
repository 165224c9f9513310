/*
 * Carries a face-match call's parameters, including a list of extra key-value pairs, which toJson
 * turns into JSON using Gson.
 */
package com.solralix.sdk.idnowonboarding.model.http

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest

class IDMatchFaceRequest {
	lateinit var commonParamsRequest: CommonParamsRequest
	var pathId: String = ""
	var uuidDevice: String = ""
	/**
	 * If never assigned, this field holds null, and Gson leaves it out of the JSON by default.
	 */
	lateinit var additionalsParams: ArrayList<KeyValue>

	fun toJson(): String {
		val gson = Gson()
		return gson.toJson(this)
	}
}

package com.solralix.sdk.idnowonboarding.model.http

import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

/**
 * The back end's answer to a step service: its code and the attributes it adds to the step's data.
 */
class IDStepResponse {
	var code: String? = null
	var descriptionStr: String? = null
	var additionalResponseAttrs: ArrayList<KeyValue>? = null
}

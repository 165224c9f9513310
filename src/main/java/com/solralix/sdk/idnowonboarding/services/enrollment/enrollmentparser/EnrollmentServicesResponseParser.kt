package com.solralix.sdk.idnowonboarding.services.enrollment.enrollmentparser

import com.google.gson.Gson
import com.solralix.sdk.idnowsecurity.api.KeyValueListType
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

class EnrollmentServicesResponseParser {
    companion object {
        /**
         * The environment params of a response as the app hands them on: a JSON array of
         * {"key","value"} objects. An empty text is an empty list; text that is no such array throws.
         */
        @JvmStatic
        fun processEnvironmentParams(environmentsParams: String): ArrayList<KeyValue> {
            return ArrayList(Gson().fromJson<List<KeyValue>>(environmentsParams, KeyValueListType().type) ?: emptyList())
        }
    }
}

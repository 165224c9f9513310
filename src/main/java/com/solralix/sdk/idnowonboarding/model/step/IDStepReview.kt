package com.solralix.sdk.idnowonboarding.model.step

import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import java.io.Serializable

/**
 * The outcome of a passed step and the data its screen handed back.
 */
class IDStepReview : Serializable {
    var stepId: String = ""
    var stepName: String? = null
    var internalStepName: String? = null
    var stepKind: IDStepKind? = null
    var success: Boolean = false
    var score: String = ""
    var metadata: ArrayList<KeyValue> = ArrayList()
}

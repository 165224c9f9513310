package com.solralix.sdk.idnowonboarding.model.step

import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath
import java.io.Serializable

/**
 * One step of the list: its register path entry, its state on the list and, once passed, its
 * review.
 */
class IDNowStep(var action: EnrollPath) : Serializable {
    var stepName: String = action.stepName
    var internalStepName: String = action.internalStepName
    var stepKind: IDStepKind? = null
    var selected: Boolean = false
    var success: Boolean = false
    var error: Boolean = false
    var stepData: IDStepReview? = null
}

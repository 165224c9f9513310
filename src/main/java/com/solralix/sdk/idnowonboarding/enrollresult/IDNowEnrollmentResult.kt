package com.solralix.sdk.idnowonboarding.enrollresult

import com.solralix.sdk.idnowonboarding.model.step.IDStepReview
import java.io.Serializable

/**
 * What the onboarding hands back with 3000: the back end's verdict and the reviews of the steps.
 */
class IDNowEnrollmentResult : Serializable {
    var status: IDEnrollmentStatus = IDEnrollmentStatus.Error
    var finalScoring: String? = null
    var seed: String? = null
    var uuidTransaction: String? = null
    var stepReviews: ArrayList<IDStepReview> = ArrayList()
}

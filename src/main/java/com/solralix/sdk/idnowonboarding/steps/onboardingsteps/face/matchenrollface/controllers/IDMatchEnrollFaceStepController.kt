package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers

import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity

/**
 * Has no behaviour of its own beyond what SolralixActivity provides.
 */
class IDMatchEnrollFaceStepController : SolralixActivity() {

}

package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchface.controllers

import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity

/**
 * Has no behaviour of its own beyond what SolralixActivity provides.
 */
class IDMatchFaceStepController  : SolralixActivity() {

}

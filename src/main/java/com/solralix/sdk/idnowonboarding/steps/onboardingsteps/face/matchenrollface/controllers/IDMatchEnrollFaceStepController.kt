package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers

import com.solralix.sdk.idnowonboarding.model.api.IDStepServicesImpl
import com.solralix.sdk.idnowonboarding.services.IDServiceClient
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchface.controllers.IDMatchFaceStepController

/**
 * The face match step of an enrollment of the face: the same capture and results, sent to the
 * back end's match enroll face.
 */
class IDMatchEnrollFaceStepController : IDMatchFaceStepController() {

    override fun match(faceMap: String, sessionId: String, uuidDevice: String, answer: (String?) -> Unit) {
        val request = IDStepServicesImpl().generateMatchEnrollFaceRequest(this, this, onboardingConfiguration.commonParams, stepParams.id,
            uuidDevice, faceMap, sessionId, onboardingConfiguration.additionalHeaders)
        IDServiceClient.post(this, this, IDStepServicesImpl.MATCH_ENROLL_FACE, IDServiceClient.json(request.matchEnrollFaceRequest!!.toJson()), request.headers, answer)
    }
}

/*
 * Starts the face capture on first creation, then acts on its result. A cancel or failure is
 * reported straight back; otherwise a progress HUD is shown and the retrieved face map and session
 * are sent to the back end. The back end's text answer is parsed in matched, and every path closes
 * the activity through end, which sets the result code and an optional additionalParams extra.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchface.controllers

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.jalvolia.sdk.JalvoLiaCustomization
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.loader.SVProgressHUD
import com.solralix.sdk.idnowonboarding.model.api.IDStepServicesImpl
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration
import com.solralix.sdk.idnowonboarding.model.http.IDStepResponse
import com.solralix.sdk.idnowonboarding.services.IDServiceClient
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers.IDGetFaceController
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

/**
 * Runs the face capture (IDGetFaceController, 16123) and has the back end match the face map of
 * its liveness session. 170000 with the back end's attributes as additionalParams on a match,
 * 170008 when the face does not match, 170007 when no answer came; a capture that failed ends
 * 3035, one the user cancelled 170001.
 */
open class IDMatchFaceStepController  : SolralixActivity() {

    /**
     * Read from the "configuration" extra in onCreate. match uses its common params and additional
     * headers, so match must not run before onCreate.
     */
    protected lateinit var onboardingConfiguration: IDNowOnboardingConfiguration
    protected lateinit var stepParams: EnrollPath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no action bar the !! throws NullPointerException, which is swallowed so the step
        // still runs.
        try { supportActionBar!!.hide() } catch (e: NullPointerException) {}
        onboardingConfiguration = intent.getSerializableExtra("configuration") as IDNowOnboardingConfiguration
        stepParams = intent.getSerializableExtra("stepparams") as EnrollPath
        // Capture starts only on first creation. After a recreation the pending capture's result
        // still arrives through onActivityResult, so starting again would launch a second capture.
        if (savedInstanceState == null) {
            val params = onboardingConfiguration.commonParams
            IDGetFaceController.Builder(this, this).PathId(stepParams.id).UuidDevice(IDSecurityApiImpl().getDeviceUUID(this, this))
                .Channel(params.channel).AppId(params.appId).ForwardedIp(params.forwaredIp).UserAgent(params.userAgent)
                .ZoomMainCustomization(JalvoLiaCustomization()).ZoomLowLightCustomization(JalvoLiaCustomization())
                .ZoomDynamicCustomization(JalvoLiaCustomization()).Build().Start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode != 16123) return
        when (resultCode) {
            // 16124 reads the face data left by the capture and hands it to match. 16126 ends as
            // cancelled, and any other result code ends as too many local attempts.
            16124 -> {
                SVProgressHUD(this).show()
                val face = IDRetrievedData.getCurrentRetrievedData()
                match(face.faceMap, face.sessionId, IDSecurityApiImpl().getDeviceUUID(this, this)) { text -> matched(text) }
            }
            16126 -> end(IDStepResponseCodes.STEP_RESULT_CANCELED, null)
            else -> end(IDStepResponseCodes.STEP_RESULT_SELFIE_MAX_LOCAL_ATTEMPS, null)
        }
    }

    /** Sends the face map and its session to the back end's match. */
    protected open fun match(faceMap: String, sessionId: String, uuidDevice: String, answer: (String?) -> Unit) {
        val request = IDStepServicesImpl().generateMatchFaceRequest(this, this, onboardingConfiguration.commonParams, stepParams.id,
            uuidDevice, faceMap, sessionId, onboardingConfiguration.additionalHeaders)
        // The !! throws if the generated request carries no match body.
        IDServiceClient.post(this, this, IDStepServicesImpl.MATCH_FACE, IDServiceClient.json(request.matchFaceRequest!!.toJson()), request.headers, answer)
    }

    private fun matched(text: String?) {
        SVProgressHUD(this).dismiss()
        // A missing text, or one Gson cannot parse (its parse errors are RuntimeExceptions),
        // yields null, which ends the flow as aborted.
        val answer = try { Gson().fromJson(text, IDStepResponse::class.java) } catch (e: RuntimeException) { null }
        when (answer?.code) {
            null -> end(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW, null)
            // A null attribute list becomes an empty one, so an OK result always carries the
            // additionalParams extra.
            IDEnrollmentResponseCodes.COD_OK.code -> end(IDStepResponseCodes.STEP_RESULT_OK, answer.additionalResponseAttrs ?: ArrayList())
            else -> end(IDStepResponseCodes.STEP_RESULT_INVALID_BIOMETRY, null)
        }
    }

    /**
     * An intent is set even without params, so the caller always receives non-null data.
     */
    private fun end(resultCode: Int, additionalParams: ArrayList<KeyValue>?) {
        val resultIntent = Intent()
        if (additionalParams != null) resultIntent.putExtra("additionalParams", additionalParams)
        setResult(resultCode, resultIntent)
        finish()
    }
}

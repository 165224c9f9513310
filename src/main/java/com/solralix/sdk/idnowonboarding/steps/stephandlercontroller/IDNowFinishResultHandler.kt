/*
 * Turns the launching intent's extras into an IDNowEnrollmentResult, shows a title for its status
 * and the score, and returns the result under "enrollmentResult" when the finish button is
 * pressed.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.solralix.sdk.idnowonboarding.R
import com.solralix.sdk.idnowonboarding.enrollresult.IDEnrollmentStatus
import com.solralix.sdk.idnowonboarding.enrollresult.IDNowEnrollmentResult
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.model.step.IDNowStep
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes

/**
 * The finish screen: shows the back end's verdict on the enrollment ("status" R or MR, the
 * "finalScoring") and returns it with 3000 as an IDNowEnrollmentResult, with the reviews of the
 * passed steps.
 */
class IDNowFinishResultHandler : SolralixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try { supportActionBar!!.hide() } catch (e: NullPointerException) {}
        setContentView(R.layout.activity_finish_result)
        animate()

        val result = IDNowEnrollmentResult()
        // The status extra must match an enum name exactly; a missing or unknown value, such as
        // "r", becomes Error.
        result.status = IDEnrollmentStatus.values().firstOrNull { it.name == intent.getStringExtra("status") } ?: IDEnrollmentStatus.Error
        result.finalScoring = intent.getStringExtra("finalScoring")
        result.seed = intent.getStringExtra("seed")
        result.uuidTransaction = intent.getStringExtra("uuidTransaction")
        // Steps with a null stepData are left out of stepReviews: three steps with one null give
        // two reviews.
        @Suppress("UNCHECKED_CAST")
        val steps = intent.getSerializableExtra("steps") as ArrayList<IDNowStep>?
        steps?.mapNotNullTo(result.stepReviews) { it.stepData }

        // The when is an expression over the enum, so it must cover every status; a new status
        // will not compile until it gets a title here.
        findViewById<TextView>(R.id.finishTitleTV).setText(when (result.status) {
            IDEnrollmentStatus.R -> R.string.idnow_finish_r
            IDEnrollmentStatus.MR -> R.string.idnow_finish_mr
            IDEnrollmentStatus.Error -> R.string.idnow_finish_error
        })
        findViewById<TextView>(R.id.finishScoreTV).text = getString(R.string.idnow_finish_score, result.finalScoring)
        findViewById<Button>(R.id.finishButton).setOnClickListener {
            // The result is returned only from this button; leaving with back gives the caller
            // RESULT_CANCELED and no enrollment result.
            setResult(IDStepResponseCodes.STEP_RESULT_FINISH_SUCCESS, Intent().putExtra("enrollmentResult", result))
            finish()
        }
    }
}

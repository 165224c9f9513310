/*
 * Shows a code entry screen as the one-time-code step of onboarding. It inflates its own layout
 * but binds the field with the same editTextPhone id as the phone step, then reads the same two
 * intent extras. A button tap schedules a delayed task that returns a success result with an empty
 * parameter list and finishes the activity.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.validateOtp.controllers

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.solralix.sdk.idnowonboarding.R
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath
import java.util.Timer
import java.util.TimerTask

class IDValidateOtpStepController : SolralixActivity() {

    private lateinit var actionButton : Button
    private lateinit var codeInput : EditText
    private lateinit var onboardingConfiguration: IDNowOnboardingConfiguration
    private lateinit var stepParams: EnrollPath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // When no action bar exists, the !! throws NullPointerException, which the catch
            // absorbs so setup continues.
            this.supportActionBar!!.hide()
        } catch (ex : NullPointerException) {}
        setContentView(R.layout.activity_validate_otp)
        
        actionButton = findViewById(R.id.launchButton)
        codeInput = findViewById(R.id.editTextPhone)

        // "configuration" and "stepparams" must both be present as Serializable values of these
        // types, or the casts throw and the activity fails to open.
        onboardingConfiguration = this.intent.getSerializableExtra("configuration") as IDNowOnboardingConfiguration
        stepParams = this.intent.getSerializableExtra("stepparams") as EnrollPath

        actionButton.setOnClickListener {
            // Close the step with its result after a short delay
            val timer = Timer("SettingUp", false)
            timer.schedule(object : TimerTask(){
                // Runs on the Timer's own thread 1500 ms after a tap, returning result code 170000
                // with an empty additionalParams list, and then ends that thread.
                override fun run() {
                    timer.cancel()
                    val resultIntent = Intent()
                    resultIntent.putExtra("additionalParams", arrayListOf<com.solralix.sdk.idnowsecurity.http.nodes.KeyValue>())
                    // finish() comes after setResult so the caller sees this code rather than a
                    // cancelled result.
                    setResult(IDStepResponseCodes.STEP_RESULT_OK, resultIntent)
                    finish()
                }
            }, 1500)
        }
    }

    private fun callValidateOtp() {
        // Reads the entered code as the field's current Editable.
        val code = codeInput.text
    }
}

/*
 * An Android activity shows an intro screen for one onboarding step and, when the user taps the
 * start button, hands off to the step controller that matches the step kind. onCreate reads the
 * step kind, step parameters and configuration from the launch intent before adjustUiForStep and
 * launchStep use them, so those extras must be present. For finishEnrollment and compareSignature,
 * the screen skips the button: it hides the texts, shows a loader and, after 500 ms, sends the
 * finish-enrollment request and returns its outcome as this activity's result. Results that arrive
 * with request code STEP_REQUEST are passed on as this activity's own result, and the activity
 * then finishes.
 */
package com.solralix.sdk.idnowonboarding.steps.launchstepcontroller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.solralix.sdk.idnowonboarding.R
import com.solralix.sdk.idnowonboarding.connectivity.IDConnectivity
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.loader.SVProgressHUD
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind
import com.solralix.sdk.idnowonboarding.services.enrollment.IDEnrollmentServices
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers.IDDNIController
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers.IDMatchEnrollFaceController
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchface.controllers.IDMatchFaceController
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.registerPhone.controllers.IDRegisterPhoneController
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.validateOtp.controllers.IDValidateOtpController
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath
import com.solralix.sdk.idnowsecurity.http.response.FinishEnrollmentResponse

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * The start button and the step-specific texts come from the single layout, and each step kind
 * only changes the texts and icon or starts a different controller.
 */
class IDNowLaunchStep: SolralixActivity() {

    lateinit var cellPhoneImage: ImageView
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var subTitle: TextView
    lateinit var stepDescriptionIcon: ImageView
    /**
     * These three fields are assigned from intent extras in onCreate. Every later method reads
     * them, so none may run before onCreate has set them.
     */
    private lateinit var stepKind: IDStepKind
    private lateinit var stepParams: EnrollPath
    private lateinit var onboardingConfiguration: IDNowOnboardingConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The !! throws when the theme has no action bar. The catch swallows that exception so
            // the screen still loads without one.
            this.supportActionBar!!.hide()
        } catch (e: NullPointerException) {}

        // The connectivity check is only logged, at error level, and its result does not gate
        // anything below.
        Log.e("HASINTERNET", IDConnectivity.isOnline(this).toString())

        setContentView(R.layout.activity_mensaje_capturar)

        animate()

        // Each cast throws if the extra is missing or holds another type, so the caller must put
        // all three serializable extras under exactly these keys.
        stepKind = intent.getSerializableExtra("stepkind") as IDStepKind
        stepParams = intent.getSerializableExtra("stepparams") as EnrollPath
        onboardingConfiguration = intent.getSerializableExtra("configuration") as IDNowOnboardingConfiguration

        // Views can only be found after setContentView. They must be assigned before
        // adjustUiForStep writes to them.
        title = findViewById(R.id.tituloTV)
        description = findViewById(R.id.textoCapturaTV)
        subTitle = findViewById(R.id.tituloTV2)
        stepDescriptionIcon = findViewById(R.id.stepDescriptionIcon)
        cellPhoneImage = findViewById(R.id.imagenCelularIV)

        val backButton = findViewById<ImageView>(R.id.backButton)
        backButton.setOnClickListener {
            finish()
        }
        // Tapping start runs launchStep. For the finish and signature kinds, nothing happens here
        // because adjustUiForStep has already started the enrollment finish.
        findViewById<android.view.View>(R.id.comenzarBtn).setOnClickListener { launchStep() }

        // adjustUiForStep may start the delayed finish-enrollment request, and idNowCustomize
        // needs onboardingConfiguration. That is why both run last.
        adjustUiForStep()
        idNowCustomize()
    }

    private fun idNowCustomize(){
        val parent = findViewById<ConstraintLayout>(R.id.tn_parent)
        // Color.parseColor throws IllegalArgumentException unless the tint is a valid colour
        // string such as "#RRGGBB" or a known colour name.
        parent.setBackgroundColor(Color.parseColor(onboardingConfiguration.customization.idNowTintColor))
    }

    /**
     * Each supported kind builds its controller from the same configuration and step parameters
     * and starts it. Kinds with an empty branch do nothing on tap.
     */
    private fun launchStep(){
        when(stepKind){
            IDStepKind.analizeDni -> {
                val controller = IDDNIController.Builder(this, this)
                    .configuration(onboardingConfiguration)
                    .stepParams(stepParams)
                    .Build()
                controller.Start()
            }

            IDStepKind.analizePassport -> {

            }

            IDStepKind.genericStep -> {

            }

            IDStepKind.matchFaceZoom -> {
                val controller = IDMatchFaceController.Builder(this, this)
                    .configuration(onboardingConfiguration)
                    .stepParams(stepParams)
                    .Build()
                controller.Start()
            }

            IDStepKind.matchEnrollFaceZoom -> {
                val controller = IDMatchEnrollFaceController.Builder(this, this)
                    .configuration(onboardingConfiguration)
                    .stepParams(stepParams)
                    .Build()
                controller.Start()
            }

            IDStepKind.registerPhone -> {
                val controller = IDRegisterPhoneController.Builder(this, this)
                    .configuration(onboardingConfiguration)
                    .stepParams(stepParams)
                    .Build()
                controller.Start()
            }

            IDStepKind.validateOtp -> {
                val controller = IDValidateOtpController.Builder(this, this)
                    .configuration(onboardingConfiguration)
                    .stepParams(stepParams)
                    .Build()
                controller.Start()
            }

            IDStepKind.compareSignature -> TODO()

            IDStepKind.finishEnrollment -> { }

            else -> { }
        }
    }

    /**
     * This method sets the title, description, subtitle and icon for each kind.
     * setBackgroundResource(0) clears the icon for the phone steps, and kinds with empty branches
     * keep the layout's default texts.
     */
    private fun adjustUiForStep() {
        when(stepKind){

            IDStepKind.analizeDni -> {
                title.text = "Tomar foto de su cédula"
                description.text = "Enfoque con la cámara de su celular la parte frontal y posterior de su cédula. Las fotos se tomarán automáticamente."
                subTitle.text = "Tomar foto de su cédula"
                stepDescriptionIcon.setBackgroundResource(R.drawable.doc_gif_dav)
            }

            IDStepKind.analizePassport -> { }

            IDStepKind.genericStep -> { }

            IDStepKind.matchFaceZoom -> {
                title.text = "Tomar foto de su rostro"
                description.text = "Enfoque su rostro con la cámara de su celular. Las fotos se tomarán automáticamente."
                subTitle.text = "Tomar foto de su rostro"
                stepDescriptionIcon.setBackgroundResource(R.drawable.selfie_gif_dav)
            }

            IDStepKind.matchEnrollFaceZoom -> {
                title.text = "CAPTURA ROSTRO"
                description.text = "Evite un ambiente carente de luz, procure evitar sombras y reflejos excesivos en el rostro, evite cualquier objeto en el fondo de la captura para lograr contraste."
                subTitle.text = "CAPTURA ZOOM®"
                stepDescriptionIcon.setBackgroundResource(R.drawable.selfie_gif_dav)
            }

            IDStepKind.registerPhone -> {
                title.text = "REGISTRO TELÉFONO"
                description.text = "Ingrese el número de teléfono"
                subTitle.text = "EJEMPLO"
                stepDescriptionIcon.setBackgroundResource(0)
            }


            IDStepKind.validateOtp -> {
                title.text = "VALIDACIÓN TELÉFONO"
                description.text = "Ingrese el código recibido"
                subTitle.text = "EJEMPLO"
                stepDescriptionIcon.setBackgroundResource(0)
            }

            IDStepKind.finishEnrollment, IDStepKind.compareSignature -> {
                // Hide the step UI, show a loader and finish the enrollment after a short delay
                title.alpha = 0f
                // Alpha 0 makes the views invisible but keeps them in the layout, so the loader
                // appears over an unchanged screen.
                description.alpha = 0f
                subTitle.alpha = 0f
                cellPhoneImage.alpha = 0f
                stepDescriptionIcon.alpha = 0f
                // The loader is shown here and stays up until setFinishResult finishes the
                // activity.
                val progress = SVProgressHUD(this)
                progress.show()
                // The timer thread is not a daemon (false). The task runs once after 500 ms on the
                // timer's own thread, not on the main thread, and then ends that thread.
                val timer = Timer("SettingUp", false)
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        finishEnrollment()
                    }
                }, 500)
            }

            else -> { }
        }
    }

    /**
     * The request is built from the configuration's common parameters, user data and extra
     * headers, and is then sent. The callback treats only COD_OK as success with a response; any
     * other code is a failure with a null response.
     */
    private fun finishEnrollment(){
        val finalStep = IDSecurityApiImpl().generateFinishEnrollmentRequest(this, this, onboardingConfiguration.commonParams,onboardingConfiguration.commonUserData,onboardingConfiguration.additionalHeaders)

        IDEnrollmentServices.finishEnrollment(this, this, { response, code ->
            if (code == IDEnrollmentResponseCodes.COD_OK){
                setFinishResult(true, response)
            }
            else {
                setFinishResult(false, null)
            }
        }, finalStep)
    }

    /**
     * When status is true, response must be non-null, or the !! throws. The success path sends
     * finalScoring, seed and a status, with result code STEP_RESULT_FINISH. The failure path sends
     * an empty intent with STEP_RESULT_ABORT_FLOW. Both paths finish the activity.
     */
    private fun setFinishResult(status: Boolean, response: FinishEnrollmentResponse?){
        var returnIntent = Intent()
        if (status){
            returnIntent.putExtra("finalScoring", response!!.finalScoring)
            returnIntent.putExtra("seed", response!!.seed)
            // The status is "MR" only for an exact descriptionStr of "MR". For example, "mr" or
            // null yields "R".
            if (response!!.descriptionStr == "MR"){
                returnIntent.putExtra("status", "MR")
            }
            else {
                returnIntent.putExtra("status", "R")
            }
            setResult(IDStepResponseCodes.STEP_RESULT_FINISH, returnIntent)
        }
        else {
            setResult(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW, returnIntent)
        }
        finish()
    }

    /**
     * This override only calls the superclass.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Only request code STEP_REQUEST is handled. Each listed result code is copied as this
     * activity's result, and the activity then finishes. Any other request or result code leaves
     * the activity open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val returnIntent = Intent()
        if (requestCode == IDStepResponseCodes.STEP_REQUEST) {
            when(resultCode) {
                IDStepResponseCodes.STEP_RESULT_OK -> {
                    if (data != null){
                        // Only the OK result forwards data. If data is present but has no
                        // "additionalParams" extra, or that extra is not an ArrayList, the cast
                        // throws.
                        val additionalParams = data.getSerializableExtra("additionalParams")
                        returnIntent.putExtra("additionalParams", additionalParams as ArrayList<*>)
                    }
                    setResult(IDStepResponseCodes.STEP_RESULT_OK, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_CANCELED -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_CANCELED, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_ABORT_FLOW -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_INVALID_BIOMETRY -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_INVALID_BIOMETRY, returnIntent)
                    finish()
                }
                // Unlike the other branches, this one calls setResult without an intent, so the
                // caller receives null data instead of an empty intent.
                IDStepResponseCodes.STEP_RESULT_USER_CANCELLED_ONBOARDING -> {setResult(IDStepResponseCodes.STEP_RESULT_USER_CANCELLED_ONBOARDING)
                    finish()}
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_SELFIE_MAX_LOCAL_ATTEMPS ->{
                    setResult(IDStepResponseCodes.STEP_RESULT_SELFIE_MAX_LOCAL_ATTEMPS, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_FAIL -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_FAIL, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_QUALITY_FAIL -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_QUALITY_FAIL, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_NOT_MATCH -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_NOT_MATCH, returnIntent)
                    finish()
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_INTEGRITY_FAIL -> {
                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_INTEGRITY_FAIL, returnIntent)
                    finish()
                }
            }
        }
    }
}

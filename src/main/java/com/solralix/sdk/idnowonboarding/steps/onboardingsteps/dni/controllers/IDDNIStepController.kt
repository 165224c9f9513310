/*
 * Runs the identity-card capture step as an activity. The user opens an auto-capture camera for
 * the front or the back, and onActivityResult either keeps the returned image as a bitmap plus
 * file path or counts a failed attempt for that side. Failed attempts are checked against the
 * configured maximum for each side; at the limit, the retry dialog's button reports the event
 * through IDReintentServices and finishes with a max-attempts result. Continuing requires
 * connectivity and both bitmaps, then builds a request and runs AnalizeDni, while stepResult maps
 * a result string to a step result code and finishes.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.dynatrace.android.callback.Callback
import com.solralix.sdk.idnowonboarding.R
import com.solralix.sdk.idnowonboarding.connectivity.IDConnectivity
import com.solralix.sdk.idnowonboarding.dialog.IDDialog
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.loader.SVProgressHUD
import com.solralix.sdk.idnowonboarding.model.api.IDReintentServicesImpl
import com.solralix.sdk.idnowonboarding.model.api.IDStepServicesImpl
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration
import com.solralix.sdk.idnowonboarding.services.reintents.IDReintentServices
import com.solralix.sdk.idnowonboarding.services.steps.dni.AnalizeDni
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraController
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowAutoCameraController
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Readiness is decided by the bitmap fields, not by frontReady or backReady: consolidateStep
 * proceeds only when frontDni and backDni are both non-null.
 */
class IDDNIStepController : SolralixActivity() {

    /**
     * Configuration and step params.
     */
    private lateinit var onboardingConfiguration: IDNowOnboardingConfiguration
    /**
     * Read from the launching intent in onCreate; its id goes into the analysis request built by
     * consolidateStep.
     */
    private lateinit var stepParams: EnrollPath

    /**
     * UI Components
     */
    private lateinit var dniFrontalGuide: ImageButton
    private lateinit var dniBackGuide: ImageButton
    private lateinit var cancelButton: ImageView
    private lateinit var stepTitle: TextView
    private lateinit var description: TextView
    private lateinit var frontTitle: TextView
    private lateinit var backTitle: TextView
    private lateinit var marcoFrontal: ImageView
    private lateinit var marcoPosterior: ImageView
    private lateinit var frontCheck: ImageView
    private lateinit var backCheck: ImageView

    /**
     * Auto Capture Attrs
     */
    private lateinit var dniFrontalPath: String
    /**
     * Set only by a successful capture whose file decoded to a bitmap, so it has a value whenever
     * the matching bitmap is non-null; consolidateStep and stepResult read it and rely on both
     * captures having succeeded first.
     */
    private lateinit var dniBackPath: String

    /**
     * Decoded capture for each side, null until a successful capture. A later failed capture of
     * the same side does not clear it, so consolidateStep can still proceed with the earlier
     * image.
     */
    private var frontDni: Bitmap? = null
    private var backDni: Bitmap? = null

    /**
     * Failed captures per side, counted for result codes 18 and 19 alike and never reset in this
     * class. Example: with maxFrontAttemps 3, the third front failure brings localFrontAttemps to
     * 3, and every failure from then on takes the reporting path.
     */
    var localFrontAttemps: Int = 0
    var localBackAttemps: Int = 0

    /**
     * Capture status
     */
    var frontReady: Boolean = false
    var backReady: Boolean = false


    /**
     * Create Components.
     * @param savedInstanceState Saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide Action Bar.
        try { supportActionBar!!.hide() } catch (exception: NullPointerException) {}

        // Create Layout.
        setContentView(R.layout.activity_guia_captura)

        // Init Animations.
        animate()

        // Config and Step Init.
        onboardingConfiguration =
            intent.getSerializableExtra("configuration") as IDNowOnboardingConfiguration
        // Both extras are cast without a null check, so a launching intent that lacks either key
        // fails here with an exception, before any view is bound.
        stepParams = intent.getSerializableExtra("stepparams") as EnrollPath

        dniFrontalGuide = findViewById(R.id.imgHintFrontal)
        dniBackGuide = findViewById(R.id.imgHintPosterior)
        cancelButton = findViewById(R.id.cancelar)
        stepTitle = findViewById(R.id.textView3)
        description = findViewById(R.id.description)
        frontTitle = findViewById(R.id.frontalTV)
        backTitle = findViewById(R.id.posteriorTV)
        marcoFrontal = findViewById(R.id.marcoFrontal)
        marcoPosterior = findViewById(R.id.marcoPosterior)
        frontCheck = findViewById(R.id.frontCheck)
        backCheck = findViewById(R.id.backCheck)

        // Both sides start as pending; onActivityResult switches each icon to success, fail or
        // back to pending.
        frontCheck.setImageResource(R.drawable.pending_dav)
        backCheck.setImageResource(R.drawable.pending_dav)

        dniFrontalGuide.setBackgroundResource(R.drawable.front_take_dav)
        dniBackGuide.setBackgroundResource(R.drawable.back_take_dav)

        // The tint stays until a successful capture, which sets the colorFilter to null so the
        // photo preview shows in its own colours.
        dniFrontalGuide.setColorFilter(Color.parseColor("#6FCFAC"), PorterDuff.Mode.SRC_ATOP)
        dniBackGuide.setColorFilter(Color.parseColor("#6FCFAC"), PorterDuff.Mode.SRC_ATOP)

        // Frontal Listener.
        dniFrontalGuide.setOnClickListener {
            // onClick_enter and onClick_exit bracket the handler; the finally keeps the exit call
            // even if building or starting the camera throws.
            Callback.onClick_enter(it)
            try {
                val autoCaptureBuilder = IDNowAutoCameraController.Builder(this, this)
                // The front type is passed as the request code, and onActivityResult matches on it
                // to tell the sides apart. The back listener passes the same second argument.
                autoCaptureBuilder.configuration(onboardingConfiguration).Build().Start(IDNowCameraController.TYPE_IDNOW_CARD_FRONT, 45000)
                // Disabled only after Start returns, so a second tap cannot open another camera.
                // onActivityResult re-enables both guides whatever the result.
                dniFrontalGuide.isEnabled = false
            }
            finally {
                Callback.onClick_exit()
            }
        }

        // Back Listener.
        dniBackGuide.setOnClickListener {
            Callback.onClick_enter(it)
            try {
                val autoCaptureBuilder = IDNowAutoCameraController.Builder(this, this)
                // Mirrors the front listener, with the back type as the request code that
                // onActivityResult reads.
                autoCaptureBuilder.configuration(onboardingConfiguration).Build().Start(IDNowCameraController.TYPE_IDNOW_CARD_BACK, 45000)
                dniBackGuide.isEnabled = false
            }
            finally {
                Callback.onClick_exit()
            }
        }

        // Cancel Step.
        cancelButton.setOnClickListener {
            Callback.onClick_enter(it)
            try {
                // Only the accept action sets STEP_RESULT_USER_CANCELLED_ONBOARDING and finishes;
                // the other two lambdas are empty, so any other choice leaves the step open.
                IDDialog.showDialog(supportFragmentManager, this,this, "",
                    "¿Está seguro que desea salir de la aplicación?", "Aceptar", "Cancelar", {
                        setResult(IDStepResponseCodes.STEP_RESULT_USER_CANCELLED_ONBOARDING, Intent())
                        finish()
                    }, {}, {})
            }
            finally {
                Callback.onClick_exit()
            }
        }

        // idNowCustomize runs last because it reads onboardingConfiguration, which is assigned
        // above.
        findViewById<android.view.View>(R.id.continuarBtn).setOnClickListener { consolidateStep() }
        idNowCustomize()
    }


    /**
     * Customize view components.
     */
    private fun idNowCustomize() {

        // Color.parseColor throws IllegalArgumentException for a malformed idNowBodyColor, which
        // aborts onCreate.
        findViewById<ConstraintLayout>(R.id.tn_parent).setBackgroundColor(
            Color.parseColor(onboardingConfiguration.customization.idNowBodyColor)
        )

    }

    /**
     * Consolidate step.
     */
    private fun consolidateStep() {
        // When offline, no request is built; the dialog's button ends the step with
        // STEP_RESULT_ABORT_FLOW.
        if (IDConnectivity.isOnline(this)) {
            // Copies to locals so the null checks smart-cast; the fields are var and cannot be
            // smart-cast directly.
            val currentFrontDni = frontDni
            val currentBackDni = backDni

            if (currentFrontDni != null && currentBackDni != null) {

                val spinner = SVProgressHUD(this)
                spinner.show()

                val idStepServices = IDStepServicesImpl()
                val idSecurityApi = IDSecurityApiImpl()
                // The request combines commonParams, this step's id, the device UUID, the country
                // and the extra headers. Both analizeDniRequest and headers are force-unwrapped
                // below, so a null in either throws.
                val dniRequest = idStepServices.generateAnalizeDniRequest(
                    this, this, onboardingConfiguration.commonParams, stepParams.id,
                    idSecurityApi.getDeviceUUID(this, this), onboardingConfiguration.country,
                    onboardingConfiguration.additionalHeaders
                )

                // Sends both bitmaps and both file paths. The paths were set by the same
                // successful captures that produced the non-null bitmaps checked above.
                AnalizeDni(this, dniRequest.analizeDniRequest!!, this, this, currentFrontDni,
                    currentBackDni, dniRequest.headers!!, dniFrontalPath, dniBackPath
                ).execute()

            } else {
                // Each missing side is flagged on its own: with only the front captured, only the
                // back guide is passed to shake.
                if (frontDni == null) shake(dniFrontalGuide)

                if (backDni == null) shake(dniBackGuide)
            }
        } else {
            IDDialog.showDialog(
                this.supportFragmentManager, this, this, "",
                "Revise su conexión a internet. Por favor intente su proceso más tarde.",
                "Aceptar", {
                    // Runs setResult and finish on the main thread, whichever thread invokes the
                    // dialog callback.
                    runOnUiThread{
                        setResult(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW, Intent())
                        finish()
                    }
                }
            )
        }
    }

    /**
     * Get rounded bitmap.
     */
    private fun roundedBitmap(bitmap: Bitmap): RoundedBitmapDrawable {
        // Re-encodes the capture as JPEG at quality 50 and decodes it back. The preview is
        // therefore a lower-quality copy, while frontDni and backDni keep the full bitmap that is
        // sent for analysis.
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val image = baos.toByteArray()
        val bm = BitmapFactory.decodeByteArray(image, 0, image.size)
        // Resources.getSystem() supplies the display metrics for the drawable instead of the
        // activity's resources.
        val roundedDrawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bm)
        roundedDrawable.isCircular = true
        roundedDrawable.cornerRadius = 30f
        return roundedDrawable
    }

    /**
     * Check front attemps.
     */
    fun checkFrontAttemps() {
        // Reached from result code 18 after localFrontAttemps has been incremented. Below the
        // limit, the retry dialog simply closes. At or above it, pressing Reintentar reports
        // DNIFRONTNOTVALID and ends the step with STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS whatever
        // the report's outcome, since the callback ignores both of its arguments.
        val maxAttemps = onboardingConfiguration.maxFrontAttemps

        if (this.localFrontAttemps >= maxAttemps) {
            // Posts the dialog to the main thread, so the method works whichever thread calls it.
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                "Recuerde que solo es válida la foto de la parte frontal de su cédula.",
                    "Reintentar", {
                        runOnUiThread{
                            SVProgressHUD(this).show()
                        }
                        val idSecurityApi = IDSecurityApiImpl()
                        val idReintentService = IDReintentServicesImpl()
                        // The report is built inside the button callback, so nothing is sent until
                        // the user presses the button.
                        val requestNews = idReintentService.generateUpdateEnrollmentReintenNews(
                            this, this, onboardingConfiguration.commonParams,
                            onboardingConfiguration.commonUserData, onboardingConfiguration.uuidTransaction,
                            idSecurityApi.getDeviceUUID(this, this), "DNIFRONTNOTVALID",
                            onboardingConfiguration.additionalHeaders)
                        // finish is called only from this callback, so the activity stays open
                        // until the service answers.
                        IDReintentServices.updateEnrollmentReintenNews(
                            this, this,{ _, _ ->
                                runOnUiThread{
                                    SVProgressHUD(this).dismiss()
                                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS, Intent())
                                    finish()
                                }
                            }, requestNews
                        )
                })
            }

        }else {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                "Recuerde que solo es válida la foto de la parte frontal de su cédula.",
                    "Reintentar", {})
            }

        }
    }

    /**
     * Show time out error front.
     */
    fun showTimeOutErrorFront() {
        // Same flow as checkFrontAttemps, reached from result code 19. Both share the front
        // counter and limit, so the two failure kinds add up. Example: with maxFrontAttemps 2, one
        // code 18 and then one code 19 bring the count to 2, and this dialog takes the reporting
        // path.
        val maxAttemps = onboardingConfiguration.maxFrontAttemps
        if (this.localFrontAttemps >= maxAttemps) {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                    "Recuerde que solo es válida la foto de la parte frontal de su cédula.",
                    "Reintentar", {
                        runOnUiThread{
                            SVProgressHUD(this).show()
                        }
                        val idSecurityApi = IDSecurityApiImpl()
                        val idReintentService = IDReintentServicesImpl()
                        val requestNews = idReintentService.generateUpdateEnrollmentReintenNews(
                            this, this, onboardingConfiguration.commonParams,
                            onboardingConfiguration.commonUserData, onboardingConfiguration.uuidTransaction,
                            idSecurityApi.getDeviceUUID(this, this), "DNIFRONTNOTVALID",
                            onboardingConfiguration.additionalHeaders)
                        IDReintentServices.updateEnrollmentReintenNews(this, this,
                            { _, _ ->
                                runOnUiThread{
                                    SVProgressHUD(this).dismiss()
                                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS, Intent())
                                    finish()
                                }
                            }, requestNews)
                    })
            }
        } else {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                    "Recuerde que solo es válida la foto de la parte frontal de su cédula.",
                    "Reintentar", {})
            }
        }
    }

    /**
     * Show time out error back.
     */
    fun showTimeOutErrorBack() {
        // Back-side counterpart, reached from result code 19: at the limit it reports
        // DNIBACKNOTVALID and finishes with STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS.
        val maxAttemps = onboardingConfiguration.maxBackAttemps

        if (this.localBackAttemps >= maxAttemps) {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                    "Recuerde que solo es válida la foto de la parte posterior de su cédula.",
                    "Reintentar", {
                        runOnUiThread{
                            SVProgressHUD(this).show()
                        }
                        val idSecurityApi = IDSecurityApiImpl()
                        val idReintentService = IDReintentServicesImpl()
                        val requestNews = idReintentService.generateUpdateEnrollmentReintenNews(
                            this, this, onboardingConfiguration.commonParams,
                            onboardingConfiguration.commonUserData, onboardingConfiguration.uuidTransaction,
                            idSecurityApi.getDeviceUUID(this, this), "DNIBACKNOTVALID",
                            onboardingConfiguration.additionalHeaders)
                        IDReintentServices.updateEnrollmentReintenNews(this, this,
                            { _, _ ->
                                runOnUiThread{
                                    SVProgressHUD(this).dismiss()
                                    setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS, Intent())
                                    finish()
                                }
                            }, requestNews)
                    })
            }
        } else {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                    "Recuerde que solo es válida la foto de la parte posterior de su cédula.",
                    "Reintentar", {})
            }
        }
    }

    /**
     * Check back attemps.
     */
    fun checkBackAttemps() {
        // Reached from back result code 18; same flow as showTimeOutErrorBack, except that the
        // callback first logs error.description under the tag UPDATE.
        val maxAttemps = onboardingConfiguration.maxBackAttemps

        if (this.localBackAttemps >= maxAttemps) {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                "Recuerde que solo es válida la foto de la parte posterior de su cédula.",
                    "Reintentar", {
                        runOnUiThread{
                            SVProgressHUD(this).show()
                        }
                        val idSecurityApi = IDSecurityApiImpl()
                        val idReintentService = IDReintentServicesImpl()
                        val requestNews = idReintentService.generateUpdateEnrollmentReintenNews(
                            this, this, onboardingConfiguration.commonParams,
                            onboardingConfiguration.commonUserData, onboardingConfiguration.uuidTransaction,
                            idSecurityApi.getDeviceUUID(this, this), "DNIBACKNOTVALID",
                            onboardingConfiguration.additionalHeaders)
                        IDReintentServices.updateEnrollmentReintenNews(this, this, { _, error ->
                            Log.e("UPDATE", error.description)
                            runOnUiThread{
                                SVProgressHUD(this).dismiss()
                                setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS, Intent())
                                finish()
                            }
                        }, requestNews)
                    })
            }
        } else {
            runOnUiThread {
                IDDialog.showDialog(supportFragmentManager, this, this, "No fue posible reconocer su cédula",
                "Recuerde que solo es válida la foto de la parte posterior de su cédula.",
                    "Reintentar", {})
            }
        }
    }

    /**
     * Auto Capture Result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both guides are re-enabled first, for any request or result code, which undoes the
        // disable done when a camera was launched.
        super.onActivityResult(requestCode, resultCode, data)

        dniFrontalGuide.isEnabled = true
        dniBackGuide.isEnabled = true

        // Result codes other than RESULT_CODE, 18 and 19 change no state, so the side keeps its
        // earlier image, icon and counter.
        when (requestCode) {
            IDNowCameraController.TYPE_IDNOW_CARD_FRONT -> {
                when (resultCode) {
                    IDNowCameraController.RESULT_CODE -> {
                        frontReady = true
                        // The icon is set to success before decoding; the check below resets it to
                        // pending if decoding yields null.
                        val imagePath = IDNowAutoCameraController.getImagePath(data)
                        frontCheck.setImageResource(R.drawable.success_dav)
                        frontDni = BitmapFactory.decodeFile(imagePath)
                        // No image to read: the side stays to be taken again
                        if (frontDni == null) { frontReady = false; frontCheck.setImageResource(R.drawable.pending_dav); return }
                        // Shows the capture as a round preview and clears the tint and foreground
                        // so the photo is visible.
                        dniFrontalGuide.background = roundedBitmap(frontDni!!)
                        dniFrontalGuide.colorFilter = null
                        dniFrontalGuide.foreground = null
                        // BitmapFactory.decodeFile returns null on an unreadable or null path, so
                        // reaching this point means the path was usable; this is where
                        // dniFrontalPath gets its value.
                        if (imagePath != null) {
                            dniFrontalPath = imagePath
                        }
                    }
                    // Code 18 counts a failure, marks the icon as failed and restores the guide
                    // art, then checkFrontAttemps chooses between a plain retry dialog and the
                    // reporting path. frontDni is not cleared.
                    18 -> {
                        frontReady = false
                        localFrontAttemps += 1
                        frontCheck.setImageResource(R.drawable.fail_dav)
                        dniFrontalGuide.setBackgroundResource(R.drawable.front_take_dav)
                        checkFrontAttemps()
                    }
                    // Code 19 takes the same steps but shows the dialog through
                    // showTimeOutErrorFront; it increments the same counter as code 18.
                    19 -> {
                        frontReady = false
                        localFrontAttemps += 1
                        frontCheck.setImageResource(R.drawable.fail_dav)
                        dniFrontalGuide.setBackgroundResource(R.drawable.front_take_dav)
                        showTimeOutErrorFront()
                    }
                }
            }
            IDNowCameraController.TYPE_IDNOW_CARD_BACK -> {
                when (resultCode) {
                    // Same handling as the front side, using backDni, backCheck and dniBackPath.
                    IDNowCameraController.RESULT_CODE -> {
                        backReady = true
                        val imagePath = IDNowAutoCameraController.getImagePath(data)
                        backCheck.setImageResource(R.drawable.success_dav)
                        backDni = BitmapFactory.decodeFile(imagePath)
                        // No image to read: the side stays to be taken again
                        if (backDni == null) { backReady = false; backCheck.setImageResource(R.drawable.pending_dav); return }
                        dniBackGuide.background = roundedBitmap(backDni!!)
                        dniBackGuide.colorFilter = null
                        dniBackGuide.foreground = null
                        if (imagePath != null) {
                            dniBackPath = imagePath
                        }
                    }
                    // Code 18 on the back side counts toward localBackAttemps and hands over to
                    // checkBackAttemps.
                    18 -> {
                        backReady = false
                        localBackAttemps += 1
                        backCheck.setImageResource(R.drawable.fail_dav)
                        dniBackGuide.setBackgroundResource(R.drawable.back_take_dav)
                        checkBackAttemps()
                    }
                    // Code 19 on the back side shares that counter and hands over to
                    // showTimeOutErrorBack.
                    19 -> {
                        backReady = false
                        localBackAttemps += 1
                        backCheck.setImageResource(R.drawable.fail_dav)
                        dniBackGuide.setBackgroundResource(R.drawable.back_take_dav)
                        showTimeOutErrorBack()
                    }
                }
            }
        }
    }


    /**
     * Cancel Step.
     */
    fun cancelStep() {
        // Ends with STEP_RESULT_CANCELED, a different code from
        // STEP_RESULT_USER_CANCELLED_ONBOARDING, which the cancel button's dialog sets.
        setResult(IDStepResponseCodes.STEP_RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Delete Directory.
     * @param path File path.
     * @return Status.
     */
    fun deleteDirectory(path: File): Boolean {
        // Empties the directory depth-first and then deletes it. A missing path skips the loop,
        // and the return value comes from path.delete(). When listFiles() returns null, as it does
        // for a plain file, the method returns true without deleting anything. Results of nested
        // deletes are ignored; only the final delete decides the return.
        if(path.exists()) {
            val files = path.listFiles() ?: return true
            for(i in files.indices) {
                if(files[i].isDirectory) {
                    deleteDirectory(files[i])
                }
                else {
                    files[i].delete()
                }
            }
        }
        return path.delete()
    }

    /**
     * Step Response.
     * @param result Result.
     */
    fun stepResult(result: String, additionalResponseAttrs: ArrayList<KeyValue>?) {
        runOnUiThread{
            SVProgressHUD(this).dismiss()
        }

        val intent = Intent()
        // A result string not listed here leaves the result unset before finish, so the caller
        // gets whatever was set earlier, by default Activity.RESULT_CANCELED.
        when (result) {
            "13" -> setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_INTEGRITY_FAIL, intent)
            "23" -> setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_NOT_MATCH, intent)
            "62" -> setResult(IDStepResponseCodes.STEP_RESULT_DOCUMENT_QUALITY_FAIL, intent)
            "ok" -> {
                // On ok, both capture paths are appended as ID_FRONT_PATH and ID_BACK_PATH. A
                // supplied list is modified in place and sent; otherwise a new two-entry list is
                // sent under the same extra key.
                val dniFrontPath = KeyValue()
                dniFrontPath.setKey("ID_FRONT_PATH")
                dniFrontPath.setValue(this.dniFrontalPath)

                val dniBackPath = KeyValue()
                dniBackPath.setKey("ID_BACK_PATH")
                dniBackPath.setValue(this.dniBackPath)

                if (additionalResponseAttrs != null) {
                    additionalResponseAttrs.add(dniFrontPath)
                    additionalResponseAttrs.add(dniBackPath)
                    intent.putExtra("additionalParams", additionalResponseAttrs)
                } else {
                    val lista = ArrayList<KeyValue>()
                    lista.add(dniFrontPath)
                    lista.add(dniBackPath)
                    intent.putExtra("additionalParams", lista)
                }
                setResult(IDStepResponseCodes.STEP_RESULT_OK, intent)
            }
            "fail" -> setResult(IDStepResponseCodes.STEP_RESULT_FAIL, intent)
            "abort" -> setResult(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW, intent)
        }
        // finish runs for every result string, including unrecognised ones.
        finish()
    }


    /**
     * Visual feedback for a missing capture; currently does nothing.
     * @param imageButton Button to shake
     */
    private fun shake(imageButton: ImageButton) {}
}

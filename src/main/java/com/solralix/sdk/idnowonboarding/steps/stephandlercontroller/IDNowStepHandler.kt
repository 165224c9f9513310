/*
 * Runs an onboarding screen that lists the enrollment steps, launches them one at a time and
 * returns an outcome code to the caller. onCreate reads the serialized IDNowOnboardingData extra,
 * builds the step models from its enrollDefinition, marks the first one selected and draws one
 * ProcessStepView per step. The start button passes the step at currentStepIndex to
 * handleNextStep, which maps its internal name to an IDStepKind and starts it through
 * IDNowLaunchStepController. Each step reports back in onActivityResult, which updates the step's
 * flags, redraws the cells, and then advances, runs checkPermissions or finishes. The selected,
 * error and success flags on each IDNowStep are the shared state that both list-drawing methods
 * read.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toolbar

import com.solralix.sdk.idnowonboarding.R
import com.solralix.sdk.idnowonboarding.dialog.IDDialog
import com.solralix.sdk.idnowonboarding.enrollresult.IDNowEnrollmentResult
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.model.api.IDReintentServicesImpl
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData
import com.solralix.sdk.idnowonboarding.model.step.IDNowStep
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind
import com.solralix.sdk.idnowonboarding.model.step.IDStepReview
import com.solralix.sdk.idnowonboarding.services.reintents.IDReintentServices
import com.solralix.sdk.idnowonboarding.steps.helper.IDStepCellProcessor
import com.solralix.sdk.idnowonboarding.steps.helper.IDStepProcessor
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStepController
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes
import com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.views.ProcessStepView
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue

class IDNowStepHandler : SolralixActivity() {

    /**
     * Replaced in onCreate by the "onboardingdata" extra, so this default instance only lives
     * until then.
     */
    var onboardingData: IDNowOnboardingData = IDNowOnboardingData()
    /**
     * Step models in display order. currentStepIndex points into this list, and updateStepList
     * expects its positions to match the children of stepLayout one for one.
     */
    var idNowSteps : ArrayList<IDNowStep> = ArrayList()
    /**
     * Labels generated from the same enrollDefinition as idNowSteps.
     */
    var stepNames: ArrayList<String> = ArrayList<String>()
    /**
     * Cell height in dp. It is converted by IDStepCellProcessor.calculateDpHeight before being
     * used as each cell's layout height.
     */
    private val stepCellHeight = 70f
    /**
     * Bound in onCreate before its click listener is set.
     */
    private lateinit var cancelBtt: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null action bar is skipped by the safe call, and a NullPointerException from the
        // lookup is swallowed so the screen still loads.
        try {
            getSupportActionBar()?.hide()
        }catch (e : NullPointerException){

        }
        // The layout must be set before the findViewById calls below, which look up its views.
        setContentView(R.layout.activity_etapas)
        animate()

        cancelBtt = findViewById(R.id.cancelar)
        // Asks for confirmation first. Accepting returns STEP_RESULT_USER_CANCELLED_ONBOARDING
        // with an empty intent and closes the screen, while the other two callbacks do nothing.
        cancelBtt.setOnClickListener { IDDialog.showDialog(supportFragmentManager,this,this,"","¿Está seguro que desea salir de la aplicación?","Aceptar","Cancelar",{
            setResult(IDStepResponseCodes.STEP_RESULT_USER_CANCELLED_ONBOARDING, Intent())
            this.finish()
        },{
        },{})}
        findViewById<android.view.View>(R.id.iniciarBtn).setOnClickListener { startFlow() }

        // The cast throws if the extra is missing or of another type, and every later step of
        // setup depends on onboardingData.
        val data = intent.getSerializableExtra("onboardingdata")
        onboardingData = data as IDNowOnboardingData

        stepNames = IDStepProcessor.generateStepDataLabels(onboardingData.enrollDefinition)
        idNowSteps = IDStepProcessor.generateStepData(onboardingData.enrollDefinition)
        // first() throws if the definition produces no steps. Selecting step 0 makes it the
        // highlighted cell when buildStepList draws.
        idNowSteps.first().selected = true
        // Starts the flow at the first step, so the first press of the start button launches
        // idNowSteps[0].
        currentStepIndex = 0
        idNowCustomize()
        // Adds the cells once. Later state changes go through updateStepList, which rewrites the
        // existing children instead of adding new ones.
        buildStepList()
        // Copies the transaction id into the configuration, which launchStep hands to every step
        // it starts.
        onboardingData.configuration.uuidTransaction = onboardingData.uuidTransaction
    }

    /**
     * Builds a request from the configuration's common params, user data and extra headers through
     * IDReintentServicesImpl and sends it with IDReintentServices.getEnrollmentReintenNews. A
     * COD_USER_BLOCKED response closes the screen with STEP_RESULT_MAX_ATTEMPS_DAY. Any other
     * response is only logged and the screen stays open, so the user can press start again.
     */
    fun checkPermissions(){
        val reintentsImp = IDReintentServicesImpl()

        val reintents = reintentsImp.generateGetEnrollmentReintenNews(this,this,onboardingData.configuration.commonParams,onboardingData.configuration.commonUserData,onboardingData.configuration.additionalHeaders)
        IDReintentServices.getEnrollmentReintenNews(this, this,{ resultStatus, idenrollmentResponseCodes ->
            if (idenrollmentResponseCodes == IDEnrollmentResponseCodes.COD_USER_BLOCKED){
                Log.e("OK","BLOCKED NOT OK")
                // setResult and finish are posted with runOnUiThread, so they run on the main
                // thread whatever thread delivers the callback.
                runOnUiThread {
                    setResult(IDStepResponseCodes.STEP_RESULT_MAX_ATTEMPS_DAY, Intent())
                    this.finish()
                }
            }else{
                Log.e("OK","REINTENTS OK")
            }

        }, reintents)
    }

    /**
     * Applies the same transition as the STEP_RESULT_OK branch: it marks the current step
     * succeeded, moves to the next one and redraws, but stores no review. It needs a step after
     * the current one.
     */
    fun simulateSuccessStep(){
        idNowSteps[currentStepIndex].success = true
        idNowSteps[currentStepIndex].selected = false
        idNowSteps[currentStepIndex].error = false
        currentStepIndex++
        idNowSteps[currentStepIndex].selected = true
        updateStepList()
    }

    /**
     * Handles two request codes: results from the finish screen and results from a launched step.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The finish screen is started by the STEP_RESULT_FINISH branch below. On success its
        // enrollment result is forwarded to the caller, and any other code closes this screen with
        // STEP_RESULT_ABORT_FLOW.
        if (requestCode == IDStepResponseCodes.FINISH_ENROLLMENT_REQUEST) {
            if (resultCode == IDStepResponseCodes.STEP_RESULT_FINISH_SUCCESS){

                val resultIntent = Intent()
                // Requires a result intent that carries an IDNowEnrollmentResult under
                // "enrollmentResult", otherwise the !! or the cast throws.
                resultIntent.putExtra("enrollmentResult", data!!.getSerializableExtra("enrollmentResult") as IDNowEnrollmentResult)
                setResult(IDStepResponseCodes.STEP_RESULT_FINISH_SUCCESS,resultIntent)
                this.finish()
            }
            else{
                setResult(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW,Intent())
                finish()
            }
        }

        // Each failure code below marks the current step failed and redraws. Most then show a
        // dialog whose accept button calls checkPermissions. Result codes not listed here leave
        // the state unchanged.
        if (requestCode == IDStepResponseCodes.STEP_LAUNCH_REQUEST){
            Log.e("INTEG",resultCode.toString())
            when(resultCode){
                // currentStepIndex is not moved on failure codes, so the next press of the start
                // button relaunches the same step.
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"No fue posible reconocer su cédula","Recuerde que solo es válida la foto de la parte frontal de su cédula. Debe tomar nuevamente las fotos.","Aceptar",{
                        checkPermissions()
                    })
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"No fue posible reconocer su cédula","Recuerde que solo es válida la foto de la parte posterior de su cédula. Debe tomar nuevamente las fotos.","Aceptar",{
                        checkPermissions()
                    })
                }
                IDStepResponseCodes.STEP_RESULT_SELFIE_MAX_LOCAL_ATTEMPS ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"","No pudimos tomar su foto. Intente nuevamente.","Aceptar",{
                        checkPermissions()
                    })
                }
                // The step's cancellation is passed to the caller with the same code.
                IDStepResponseCodes.STEP_RESULT_USER_CANCELLED_ONBOARDING ->{
                    setResult(IDStepResponseCodes.STEP_RESULT_USER_CANCELLED_ONBOARDING, Intent())
                    this.finish()
                }
                // Unlike the other failures, no dialog is shown, and checkPermissions runs right
                // away.
                IDStepResponseCodes.STEP_RESULT_CANCELED ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    checkPermissions()

                }
                // Passed straight to the caller, which ends the onboarding.
                IDStepResponseCodes.STEP_RESULT_ABORT_FLOW ->{
                    setResult(IDStepResponseCodes.STEP_RESULT_ABORT_FLOW, Intent())
                    this.finish()
                }
                IDStepResponseCodes.STEP_RESULT_FAIL ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"Error general","Error inesperado, intente nuevamente","Aceptar",{
                        checkPermissions()
                    })
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_QUALITY_FAIL ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"","No se ha capturado toda la información de su documento. Intente nuevamente","Aceptar",{
                        checkPermissions()
                    })
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_NOT_MATCH ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"Sus datos no coinciden","Recuerde que el número de cédula que ingresó debe corresponder al de la foto de su cédula de ciudadania. Intente nuevamente","Aceptar",{
                        checkPermissions()
                    })
                }
                IDStepResponseCodes.STEP_RESULT_DOCUMENT_INTEGRITY_FAIL ->{
                    Log.e("INTEG","FAIL")
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()
                    IDDialog.showDialog(supportFragmentManager,this,this,"No fue posible reconocer su cédula","Recuerde que solo es válida la cédula de ciudadania. Debe tomar nuevamente las fotos.","Aceptar",{
                        checkPermissions()
                    })
                }
                IDStepResponseCodes.STEP_RESULT_OK ->{
                    // Stays empty when the step returned no intent.
                    var metadata : ArrayList<KeyValue> = ArrayList()
                    if (data != null){
                        // This is an unchecked cast: "additionalParams" must hold an ArrayList of
                        // KeyValue, otherwise it throws here or later when the list is read.
                        metadata = data.getSerializableExtra("additionalParams") as ArrayList<KeyValue>
                    }

                    for(kv in metadata){

                    }

                    val review = IDStepReview()
                    // Metadata is set only when non-empty, so the review keeps its own default
                    // otherwise.
                    if (metadata.size > 0){
                        review.metadata = metadata
                    }

                    // The score is a fixed string and is not read from the result intent.
                    review.score = "50"
                    // The review is keyed by the id of the step's EnrollPath action, and the
                    // step's name, internal name and kind are copied from the model.
                    review.stepId = idNowSteps[currentStepIndex].action.id
                    review.success = true
                    review.stepName = idNowSteps[currentStepIndex].stepName ?: null
                    review.internalStepName = idNowSteps[currentStepIndex].internalStepName ?: null
                    review.stepKind = idNowSteps[currentStepIndex].stepKind ?: null
                    // The review travels with idNowSteps, which is sent as the "steps" extra when
                    // the finish screen starts.
                    idNowSteps[currentStepIndex].stepData = review

                    idNowSteps[currentStepIndex].success = true
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = false
                    // Moves to the next step. For example, after step 0 succeeds the index becomes
                    // 1, the first cell shows SUCCESS, the second shows SELECTED, and the next
                    // press of the start button launches idNowSteps[1].
                    currentStepIndex++
                    idNowSteps[currentStepIndex].selected = true
                    updateStepList()
                }
                IDStepResponseCodes.STEP_RESULT_INVALID_BIOMETRY ->{
                    idNowSteps[currentStepIndex].success = false
                    idNowSteps[currentStepIndex].selected = false
                    idNowSteps[currentStepIndex].error = true
                    updateStepList()

                    // The caller receives STEP_RESULT_BIOMETRY_NOT_MET, not the incoming
                    // STEP_RESULT_INVALID_BIOMETRY, and only after the dialog is accepted.
                    IDDialog.showDialog(supportFragmentManager,this,this,"Registro no exitoso","Intente nuevamente más tarde","Aceptar",{ runOnUiThread {
                        setResult(IDStepResponseCodes.STEP_RESULT_BIOMETRY_NOT_MET, Intent())
                        this.finish()
                    } })
                }

                // Starts IDNowFinishResultHandler with the onboarding data, all steps and their
                // reviews, and the finalScoring, seed and status from the returned intent. Its
                // answer comes back through the FINISH_ENROLLMENT_REQUEST branch above. This
                // branch requires a non-null intent.
                IDStepResponseCodes.STEP_RESULT_FINISH ->{
                    val finishScreen = Intent(this, IDNowFinishResultHandler::class.java)
                    finishScreen.putExtra("onboardingdata", onboardingData)
                    finishScreen.putExtra("steps", idNowSteps)
                    finishScreen.putExtra("finalScoring", data!!.getStringExtra("finalScoring"))
                    finishScreen.putExtra("seed", data.getStringExtra("seed"))
                    finishScreen.putExtra("status", data.getStringExtra("status"))
                    finishScreen.putExtra("uuidTransaction", onboardingData.uuidTransaction)
                    startActivityForResult( finishScreen,IDStepResponseCodes.FINISH_ENROLLMENT_REQUEST)
                }
            }
        }

    }

    private fun idNowCustomize(){

    }

    /**
     * Called by the start button. It always launches the step at currentStepIndex, so a retry
     * after a failure reruns that same step.
     */
    private fun startFlow(){

        handleNextStep(idNowSteps[currentStepIndex].internalStepName, idNowSteps[currentStepIndex].action)
    }

    /**
     * Points into idNowSteps. It advances only on STEP_RESULT_OK or through simulateSuccessStep.
     */
    private var currentStepIndex = 0

    /**
     * Maps the step's internal name to an IDStepKind, records that kind on the step and launches
     * it. For example, "ANALIZE DNI MX" becomes analizeDni. Names that are not listed fall into
     * the empty else, so pressing start then does nothing.
     */
    private fun handleNextStep(stepKind: String, definition: EnrollPath?){

        when(stepKind){
            "MATCH ENROLL FACE",
            "MATCH ENROLL FACE RDOM" ->{
                // The kind is stored before launching so the STEP_RESULT_OK branch can copy it
                // into review.stepKind.
                idNowSteps[currentStepIndex].stepKind = IDStepKind.matchEnrollFaceZoom
                launchStep(IDStepKind.matchEnrollFaceZoom,definition)
            }

            "MATCH FACIAL PERU NUEVA",
            "MATCH FACE CR",
            "MATCH FACE HN",
            "MATCH FACE PN",
            "MATCH FACE SV",
            "MATCH FACIAL ARG",
            "MATCH FACIAL DNI",
            "MATCH FACIAL DNI BR",
            "MATCH FACIAL RDOM" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.matchFaceZoom
                launchStep(IDStepKind.matchFaceZoom,definition)
            }

            "ENVIO SMS OTP" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.registerPhone
                launchStep(IDStepKind.registerPhone,definition)

            }
            "ENVIO EMAIL OTP",
            "VALIDAT OTP EMAIL" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.genericStep
                launchStep(IDStepKind.genericStep,definition)

            }
            "ENVIO ADRESS" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.genericImageStep
                launchStep(IDStepKind.genericImageStep,definition)
            }

            "ANALIZE DNI CO CE",
            "ANALIZAR DNI",
            "ANALIZE DNI HN",
            "ANALIZE DNI BR",
            "ANALIZE DNI RDOM",
            "ANALIZE DNI CL",
            "ANALIZE DNI CR",
            "ANALIZE DNI MX",
            "ANALIZE DNI PN",
            "ANALIZE DNI SV",
            "ANALIZE DNI ARG",
            "ANALIZE DNI PERU NUEVA" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.analizeDni
                launchStep(IDStepKind.analizeDni,definition)
            }

            "ANALIZE PASSPORT" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.analizePassport
                launchStep(IDStepKind.analizePassport,definition)

            }

            "FINALIZAR ENROLAMIENTO" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.finishEnrollment
                launchStep(IDStepKind.finishEnrollment, definition)
            }

            "VALIDAR OTP" ->{
                idNowSteps[currentStepIndex].stepKind = IDStepKind.validateOtp
                launchStep(IDStepKind.validateOtp,definition)
            }
            else -> {

            }

        }
    }

    /**
     * Passes the kind, the step's EnrollPath and the shared configuration, with its transaction
     * id, to the launch controller.
     */
    private fun launchStep(stepKind: IDStepKind, definition: EnrollPath?){
        IDNowLaunchStepController.Builder(this,this).stepKind(stepKind).stepParams(definition).configuration(onboardingData.configuration).Build().Start()
    }

    /**
     * Redraws the cells from the current flags. Child i is paired with idNowSteps[i], so the
     * layout must hold exactly the cells that buildStepList added, in the same order. The checks
     * run in the order selected, error, success, so a step with error true and selected false
     * shows FAIL, and a step with no flags set shows PENDING.
     */
    private fun updateStepList(){
        val linearLayout: LinearLayout = findViewById(R.id.stepLayout)
        // The displayed number is 1-based, so child i is labelled i + 1.
        var index = 1
        var childCount = linearLayout.childCount

        for (i in 0..childCount -1){
            // The cast requires every child of stepLayout to be a ProcessStepView.
            var processCell = linearLayout.getChildAt(i) as ProcessStepView

            if (idNowSteps[i].selected){
                processCell.setEstado(ProcessStepView.STATUS.SELECTED,onboardingData.configuration.customization)
            }else if (idNowSteps[i].error){
                processCell.setEstado(ProcessStepView.STATUS.FAIL,onboardingData.configuration.customization)
            }else if(idNowSteps[i].success){
                processCell.setEstado(ProcessStepView.STATUS.SUCCESS,onboardingData.configuration.customization)
            }else{
                processCell.setEstado(ProcessStepView.STATUS.PENDING, onboardingData.configuration.customization)
            }
            processCell.setText(idNowSteps[i].stepName)
            processCell.setIndex(index)

            index++
        }
    }

    /**
     * Creates and appends one cell per step, using the same status order as updateStepList. It is
     * called once from onCreate, and calling it again would append a second full set of cells.
     */
    private fun buildStepList(){
        var index = 1
        val linearLayout: LinearLayout = findViewById(R.id.stepLayout)

        for(step in idNowSteps){
            val processCell = ProcessStepView(this, null)

            if  (step.selected){
                processCell.setEstado(ProcessStepView.STATUS.SELECTED,onboardingData.configuration.customization)
            }else if (step.error){
                processCell.setEstado(ProcessStepView.STATUS.FAIL,onboardingData.configuration.customization)
            }else if(step.success){
                processCell.setEstado(ProcessStepView.STATUS.SUCCESS,onboardingData.configuration.customization)
            }else{
                processCell.setEstado(ProcessStepView.STATUS.PENDING, onboardingData.configuration.customization)
            }

            processCell.setText(step.stepName)
            processCell.setIndex(index)
            // Each cell fills the parent's width, and its height is stepCellHeight converted by
            // IDStepCellProcessor.calculateDpHeight.
            processCell.layoutParams = Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT,
                IDStepCellProcessor.calculateDpHeight(this,stepCellHeight)
            )
            // Agregar la vista al LinearLayout
            linearLayout.addView(processCell)
            index++
        }

    }

}

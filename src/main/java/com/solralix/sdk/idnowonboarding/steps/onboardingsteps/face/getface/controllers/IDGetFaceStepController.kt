/*
 * Runs a single face-liveness step and hands the outcome back to the launching screen. onCreate
 * copies request parameters from the launching Intent and calls initZoomSdk. initZoomSdk applies
 * the JalvoLia look, turns off vocal guidance, sets the Spanish text, checks that the security API
 * supplies the licence text, licence token and public key, and then asks the server for a session
 * token. Once the token arrives, a LivenessCheckProcessor is built, and its finish callback stores
 * the server's liveness response. In onActivityResult, the processor's success flag and the
 * session status pick the exit; on success the scan fields and a JSON request body are written
 * into IDRetrievedData first.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.dynatrace.android.callback.OkCallback
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization
import com.jalvolia.sdk.R
import com.solralix.sdk.idnowonboarding.interfaces.SolralixActivity
import com.solralix.sdk.idnowonboarding.loader.SVProgressHUD
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.LivenessCheckProcessor
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.NetworkingHelpers
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.Processor
import com.solralix.sdk.idnowsecurity.api.IDSecurityApi
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl

import java.io.IOException
import java.util.TimerTask

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one JalvoLia liveness session and reports the outcome only through the result code. Success
 * is 16124, unsuccessful or locked out is 16125, cancelled is 16126 and timeout is 16127. The
 * returned Intent is always empty, so the scan data reaches the caller through IDRetrievedData.
 */
class IDGetFaceStepController : SolralixActivity() {

    /**
     * Assigned in onCreate before initZoomSdk runs. Every licence, URL and key lookup below goes
     * through it, passing this activity for both arguments.
     */
    private lateinit var security: IDSecurityApi
    /**
     * Set only inside the session-token callback. onActivityResult treats null as a failed
     * session, so a result that arrives before a token was received ends with the unsuccessful
     * code.
     */
    var latestProcessor: Processor? = null
    /**
     * Public and not assigned within this class. onActivityResult dereferences it with !! whenever
     * latestProcessor is non-null.
     */
    var latestSessionResult: JalvoLiaSessionResult? = null
    private var faceImagePath: String? = null
    /**
     * Cleared in onActivityResult whenever the processor reports failure.
     */
    var latestExternalDatabaseRefID = ""
    /**
     * Filled by the processor's finish callback only when that callback gets a non-null response.
     * The success path parses it as JSON.
     */
    private lateinit var livenessResponse: String
    var selfieAttemps: Int = 0
    /**
     * These request parameters are copied from the launching Intent's extras in onCreate. A
     * missing extra stays null and is later left out of the JSON body, because JSONObject.put with
     * a null value drops the key.
     */
    var pathId: String? = null
    var uuidDevice: String? = null
    var forwardedIp: String? = null
    var channel: String? = null
    var appId: String? = null
    var userAgent: String? = null
    var location: String? = null
    var biometricDetails: String? = null
    var additionalData: String? = null
    private var toTimer: TimerTask? = null
    /**
     * Wraps sessionUnsuccesful as a Processor.SessionTokenErrorCallback, so invoking it finishes
     * the activity with the unsuccessful code.
     */
    private var sessionTokenErrorCallback = Processor.SessionTokenErrorCallback { sessionUnsuccesful() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws NullPointerException when there is no support action bar; catching it lets
        // setup carry on without one.
        try {
            getSupportActionBar()!!.hide()
        } catch (e: NullPointerException) {
        }

        // Must be assigned before initZoomSdk, which reads licence values through it.
        security = IDSecurityApiImpl()

        this.pathId = this.intent.getStringExtra("pathId")
        this.uuidDevice = this.intent.getStringExtra("uuidDevice")
        this.channel = this.intent.getStringExtra("channel")
        this.appId = this.intent.getStringExtra("appId")
        this.forwardedIp = this.intent.getStringExtra("forwardedIp")
        this.userAgent = this.intent.getStringExtra("userAgent")
        this.location = this.intent.getStringExtra("location")
        this.biometricDetails = this.intent.getStringExtra("biometricDetails")
        this.additionalData = this.intent.getStringExtra("additionalData")

        Log.e("ONCREATE ZOOM", "ON CREATE")

        // Everything else starts from here, including the session-token request.
        initZoomSdk()

    }

    private fun initZoomSdk() {
        // Apply your end-user custom settings.
        Log.e("ONCREATE ZOOM 1", "ON CREATE")
        // Vocal guidance is switched off on all three customization objects held by
        // IDRetrievedData before the same objects are passed to the SDK below.
        IDRetrievedData.getCurrentRetrievedData().zoomMainCustomization.vocalGuidanceCustomization.mode =
            JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE
        IDRetrievedData.getCurrentRetrievedData().zoomLowLightCustomization.vocalGuidanceCustomization.mode =
            JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE
        IDRetrievedData.getCurrentRetrievedData().dynamicCustomization.vocalGuidanceCustomization.mode =
            JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE
        JalvoLiaSDK.setCustomization(IDRetrievedData.getCurrentRetrievedData().zoomMainCustomization)
        JalvoLiaSDK.setLowLightCustomization(IDRetrievedData.getCurrentRetrievedData().zoomLowLightCustomization)
        JalvoLiaSDK.setDynamicDimmingCustomization(IDRetrievedData.getCurrentRetrievedData().dynamicCustomization)

        // Maps JalvoLia string resource ids to Spanish text. Any id not listed keeps the SDK's
        // default text.
        val jalvoLiaCustomization = hashMapOf<Int, String>()

        jalvoLiaCustomization[R.string.JalvoLia_accessibility_cancel_button] = "Cancelar"
        jalvoLiaCustomization[R.string.JalvoLia_accessibility_torch_button] = "Iluminar"
        jalvoLiaCustomization[R.string.JalvoLia_action_ok] = "OK"
        jalvoLiaCustomization[R.string.JalvoLia_action_im_ready] = "Comenzar"
        jalvoLiaCustomization[R.string.JalvoLia_action_try_again] = "Vuelve a intentarlo"
        jalvoLiaCustomization[R.string.JalvoLia_action_continue] = "Continuar"
        jalvoLiaCustomization[R.string.JalvoLia_action_take_photo] = "TOMAR FOTO"
        jalvoLiaCustomization[R.string.JalvoLia_action_retake_photo] = "RETOMAR FOTO"
        jalvoLiaCustomization[R.string.JalvoLia_action_accept_photo] = "ACEPTAR"
        jalvoLiaCustomization[R.string.JalvoLia_action_confirm] = "CONFIRMAR"
        // Allow Camera
        jalvoLiaCustomization[R.string.JalvoLia_camera_permission_header] = "Acceder a la cámara"
        jalvoLiaCustomization[R.string.JalvoLia_camera_permission_message_enroll] =
            "Para comenzar,\nProvea el acceso a la cámara."
        jalvoLiaCustomization[R.string.JalvoLia_camera_permission_message_auth] =
            "Los permisos a la cámara están deshabilitados. Presione el siguiente botón para acceder a los ajustes."
        jalvoLiaCustomization[R.string.JalvoLia_camera_permission_enable_camera] = "HABILITAR CÁMARA"
        jalvoLiaCustomization[R.string.JalvoLia_camera_permission_launch_settings] = "VER AJUSTES"

        jalvoLiaCustomization[R.string.JalvoLia_feedback_center_face] = "Centra tu cara"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_face_not_found] = "Enmarca tu cara"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_face_not_looking_straight_ahead] =
            "Mira hacia adelante"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_face_not_upright] =
            "Mantén tu cabeza recta"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_hold_steady] = "Mantente estable"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_move_phone_away] = "Aléjate"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_move_phone_closer] = "Acércate"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_move_phone_to_eye_level] =
            "Pon la cámara al nivel de tus ojos"
        jalvoLiaCustomization[R.string.JalvoLia_feedback_use_even_lighting] =
            "Ilumina tu cara de manera uniforme"

        jalvoLiaCustomization[R.string.JalvoLia_instructions_header_ready_1] = "Prepárate para"
        jalvoLiaCustomization[R.string.JalvoLia_instructions_header_ready_2] = "la Selfie"
        jalvoLiaCustomization[R.string.JalvoLia_instructions_message_ready_1] =
            "Para iniciar centra tu cara en"
        jalvoLiaCustomization[R.string.JalvoLia_instructions_message_ready_2] =
            "el óvalo y presiona el botón."

        jalvoLiaCustomization[R.string.JalvoLia_presession_frame_your_face] = "Enmarca tu cara"
        jalvoLiaCustomization[R.string.JalvoLia_presession_position_face_straight_in_oval] =
            "Mira hacia adelante"
        // All three countdown stages show the same text.
        jalvoLiaCustomization[R.string.JalvoLia_presession_hold_steady_3] = "Mantente quieto"
        jalvoLiaCustomization[R.string.JalvoLia_presession_hold_steady_2] = "Mantente quieto"
        jalvoLiaCustomization[R.string.JalvoLia_presession_hold_steady_1] = "Mantente quieto"
        jalvoLiaCustomization[R.string.JalvoLia_presession_remove_dark_glasses] = "Quítate los lentes"
        jalvoLiaCustomization[R.string.JalvoLia_presession_neutral_expression] =
            "Expresión neutral, sin sonreír"
        jalvoLiaCustomization[R.string.JalvoLia_presession_conditions_too_bright] = "Mucho brillo"
        jalvoLiaCustomization[R.string.JalvoLia_presession_brighten_your_environment] = "Ilumina tu ambiente"

        jalvoLiaCustomization[R.string.JalvoLia_result_facescan_upload_message] = "Cargando datos"
        jalvoLiaCustomization[R.string.JalvoLia_result_success_message] = "Biometría confirmada"
        // session error

        jalvoLiaCustomization[R.string.JalvoLia_retry_header] = "Vuelve a intentarlo"
        jalvoLiaCustomization[R.string.JalvoLia_retry_subheader_message] =
            "Ubica tu rostro al interior del óvalo"
        jalvoLiaCustomization[R.string.JalvoLia_retry_instruction_message_1] =
            "Expresión neutral, sin sonreír"
        jalvoLiaCustomization[R.string.JalvoLia_retry_instruction_message_2] =
            "Sin iluminación extrema"
        jalvoLiaCustomization[R.string.JalvoLia_retry_instruction_message_3] =
            "Verifica que no tengas lentes\n o nada que tape tu cara"
        jalvoLiaCustomization[R.string.JalvoLia_retry_your_image_label] = "Tu selfie"
        jalvoLiaCustomization[R.string.JalvoLia_retry_ideal_image_label] = "Selfie ideal"

        // Applied in one call, after every entry has been filled.
        JalvoLiaSDK.setDynamicStrings(jalvoLiaCustomization)

        Log.e("ONCREATE ZOOM 2", "ON CREATE")
        // All three licence values must be present before any network work starts. If any of them
        // is null, the activity finishes with the unsuccessful code and the server is never
        // contacted.
        if (security.getZoomLicenceText(
                this@IDGetFaceStepController,
                this@IDGetFaceStepController
            ) == null || security.getZoomLicenceToken(
                this@IDGetFaceStepController,
                this@IDGetFaceStepController
            ) == null || security.getZoomPublicKey(
                this@IDGetFaceStepController,
                this@IDGetFaceStepController
            ) == null
        ) {
            Log.e("ERROR INIT", "ERROR INIR ZOOM")
            sessionUnsuccesful()
        } else {
            // Each getter is called again after the null check. Only the public key value is kept,
            // and it is used only in the log line.
            security.getZoomLicenceText(
                this@IDGetFaceStepController,
                this@IDGetFaceStepController
            )!!
            Log.e("ONCREATE ZOOM 3", "TEXT")
            security.getZoomLicenceToken(
                this@IDGetFaceStepController,
                this@IDGetFaceStepController
            )!!
            Log.e("ONCREATE ZOOM 3", "TOKEN")
            val pubKeyEncrypted = security.getZoomPublicKey(
                this@IDGetFaceStepController,
                this@IDGetFaceStepController
            )!!
            Log.e("ONCREATE ZOOM 3", "PUBKEY" + pubKeyEncrypted)
            // Reached only when all three values are non-null.
            startZoomLivenessCheck()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Null means no session token was received, so there is no processor to ask.
        if (latestProcessor == null) {
            sessionUnsuccesful()
        } else {
            // The processor's verdict becomes the success flag, but the session status still
            // decides the exit. For example, a LOCKED_OUT status ends with 16125 whichever branch
            // is taken here.
            if (latestProcessor!!.isSuccess()) {
                handleVerificationSuccessResult(latestSessionResult!!, true)
            } else {
                handleVerificationSuccessResult(latestSessionResult!!, false)
                latestExternalDatabaseRefID = ""
            }
        }
    }

    /**
     * Ends with the timeout code; chosen when the session status is TIMEOUT.
     */
    fun checkTimeOutSelfie() {
        val returnIntent = Intent()
        setResult(16127, returnIntent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Gives the same result code as sessionUnsuccesful and is used for the LOCKED_OUT status.
     */
    fun maximosIntentosAlcanzados() {
        val returnIntent = Intent()
        setResult(16125, returnIntent)
        finish()
    }

    fun sessionUnsuccesful() {
        val returnIntent = Intent()
        setResult(16125, returnIntent)
        finish()
    }

    /**
     * Used for all three cancellation statuses.
     */
    fun userCancelled() {
        val returnIntent = Intent()
        setResult(16126, returnIntent)
        finish()
    }

    /**
     * Failure, lock-out, cancellation and timeout statuses are checked first and ignore success.
     * Only SESSION_COMPLETED_SUCCESSFULLY together with success = true reaches the data-saving
     * branch. Example: status SESSION_COMPLETED_SUCCESSFULLY with success = false falls to the
     * innermost else and finishes with 16125, and so does any status not named here.
     */
    private fun handleVerificationSuccessResult(
        zoomResult: JalvoLiaSessionResult,
        success: Boolean
    ) {

        if (zoomResult.getStatus() == JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL) {
            sessionUnsuccesful()
        } else if (zoomResult.getStatus() == JalvoLiaSessionStatus.LOCKED_OUT) {
            maximosIntentosAlcanzados()
            return
        } else if (zoomResult.getStatus() == JalvoLiaSessionStatus.USER_CANCELLED || zoomResult.getStatus() == JalvoLiaSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT || zoomResult.getStatus() == JalvoLiaSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON) {

            userCancelled()
            return
        } else if (zoomResult.getStatus() == JalvoLiaSessionStatus.TIMEOUT) {
            checkTimeOutSelfie()
            return
        } else {
            if (success && zoomResult.getStatus() == JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
                // A completed session without a face scan is treated as unsuccessful.
                if (zoomResult.getFaceScanBase64() == null) {
                    sessionUnsuccesful()
                    return
                }
                // User completed a Session, and the Liveness Check is Successful.
                val faceMap: String = zoomResult.getFaceScanBase64()
                val sessionId: String = zoomResult.getSessionId()
                // Holds whatever the processor's finish callback last stored, parsed as a JSON
                // object.
                val livenessObj = JSONObject(livenessResponse.trimIndent())
                // Only the first audit-trail image is kept, and it is stored as the selfie.
                val auditTrail = zoomResult.getAuditTrailCompressedBase64()[0]
                // The body carries sessionId, facemap and livenessResponse as key/value pairs
                // under additionalsParams, followed by the Intent parameters. A null parameter is
                // dropped by put, while riskEngineData is written as an explicit JSON null.
                val json = JSONObject().put(
                    "additionalsParams", JSONArray()
                        .put(
                            JSONObject()
                                .put("key", "sessionId")
                                .put("value", sessionId)
                        )
                        .put(
                            JSONObject()
                                .put("key", "facemap")
                                .put("value", faceMap)
                        )
                        .put(
                            JSONObject()
                                .put("key", "livenessResponse")
                                .put("value", livenessObj.toString())
                        )
                ).put("pathId", pathId)
                    .put("uuidDevice", uuidDevice)
                    .put(
                        "commonParamsRequest", JSONObject()
                            .put("channel", channel)
                            .put("appId", appId)
                            .put("forwaredIp", forwardedIp)
                            .put("userAgent", userAgent)
                    )
                    .put("location", location)
                    .put("biometricDetails", biometricDetails)
                    .put("additionalData", additionalData)
                    .put("riskEngineData", JSONObject.NULL)

                // Written before setResult, so the data is already in IDRetrievedData by the time
                // the caller sees the success code.
                IDRetrievedData.getCurrentRetrievedData()
                    .setSelfie(auditTrail)
                IDRetrievedData.getCurrentRetrievedData()
                    .setJsonBody(json.toString())
                IDRetrievedData.getCurrentRetrievedData()
                    .setSessionId(sessionId)
                IDRetrievedData.getCurrentRetrievedData()
                    .setFaceMap(faceMap)
                IDRetrievedData.getCurrentRetrievedData()
                    .setLivenessResponse(livenessObj.toString())


                val returnIntent = Intent()
                setResult(16124, returnIntent)
                finish()
            } else {
                sessionUnsuccesful()
            }
        }
        return
    }

    private fun startZoomLivenessCheck() {
        launchZoomToVerifyLivenessAndRetrieveFacemap()
    }

    private fun launchZoomToVerifyLivenessAndRetrieveFacemap() {
        // The token arrives asynchronously and the processor is created inside the callback, so
        // latestProcessor stays null until the request succeeds.
        getSessionToken(object : SessionTokenCallback {
            override fun onSessionTokenReceived(sessionToken: String?) {

                // The processor receives the token, the service URL, the licence token and this
                // activity.
                latestProcessor =
                    LivenessCheckProcessor(
                        sessionToken,
                        security.getZoomUrl(
                            this@IDGetFaceStepController,
                            this@IDGetFaceStepController
                        ),
                        security.getZoomLicenceToken(
                            this@IDGetFaceStepController,
                            this@IDGetFaceStepController
                        ),
                        this@IDGetFaceStepController,
                        Processor.SessionFinishedCallback { response ->
                            if (response != null) {
                                livenessResponse = response
                            }
                        }
                    )
            }
        })

        // The progress HUD is shown once the request has been queued, while the token is still
        // pending.
        runOnUiThread {
            val svpHud = SVProgressHUD(this)
            svpHud.show()
        }
    }

    /**
     * Sends a GET to the service URL plus /session-token, with the licence token as X-Device-Key
     * and the SDK's user-agent string. Only a JSON object containing sessionToken reaches
     * sessionTokenCallback; every other outcome calls sessionUnsuccesful.
     */
    fun getSessionToken(sessionTokenCallback: SessionTokenCallback) {
        val request = Request.Builder()
            .header(
                "X-Device-Key", security.getZoomLicenceToken(
                    this@IDGetFaceStepController,
                    this@IDGetFaceStepController
                )!!
            )
            .header("User-Agent", JalvoLiaSDK.createJalvoLiaAPIUserAgentString(""))
            .url(
                security.getZoomUrl(
                    this@IDGetFaceStepController,
                    this@IDGetFaceStepController)!!
                        + "/session-token"
            )
            .get()
            .build()
        // The call is queued, and results arrive through the Callback methods below.
        OkCallback.enqueue(NetworkingHelpers.getApiClient().newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                Log.d(
                    "JalvoLiaSDKSampleApp",
                    "Exception raised while attempting HTTPS call."
                )
                // No token without an answer: the session cannot start
                sessionUnsuccesful()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body is read fully into a string before closing, so parsing works on that
                // copy.
                val responseString = response.body()!!.string()
                response.body()!!.close()
                try {
                    val responseJSON = JSONObject(responseString)
                    // Only the presence of the key is checked. For example, {"sessionToken":"abc"}
                    // passes "abc" on, while {} ends the session as unsuccessful.
                    val success = responseJSON.has("sessionToken")
                    if (success) {
                        sessionTokenCallback.onSessionTokenReceived(
                            responseJSON.getString(
                                "sessionToken"
                            )
                        )
                    } else {
                        sessionUnsuccesful()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.d(
                        "JalvoLiaSDKSampleApp",
                        "Exception raised while attempting to parse JSON result."
                    )

                    sessionUnsuccesful()
                }
            }
        })
    }

    /**
     * Single-method callback through which getSessionToken hands over the token it received.
     */
    interface SessionTokenCallback {
        fun onSessionTokenReceived(sessionToken: String?)
    }

}

package com.solralix.sdk.idnowonboarding.services.steps.dni

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.google.gson.Gson
import com.solralix.sdk.idnowonboarding.model.api.IDStepServicesImpl
import com.solralix.sdk.idnowonboarding.model.http.IDAnalizeDniRequest
import com.solralix.sdk.idnowonboarding.model.http.IDStepResponse
import com.solralix.sdk.idnowonboarding.services.IDServiceClient
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers.IDDNIStepController
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Has the back end analyze both sides of the card: posts the request and the two images (JPEG,
 * binary) off the main thread, and hands the step the code the back end answers ("ok", "13",
 * "23", "62", "fail") with its additional attributes, or "abort" when no answer came.
 */
class AnalizeDni(
    private val step: IDDNIStepController,
    private val request: IDAnalizeDniRequest,
    private val context: Context,
    private val activity: Activity,
    private val front: Bitmap,
    private val back: Bitmap,
    private val headers: ArrayList<KeyValue>,
    private val frontPath: String,
    private val backPath: String
) {

    fun execute() {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("request", request.toJson())
            .addFormDataPart("front", File(frontPath).name, jpeg(front))
            .addFormDataPart("back", File(backPath).name, jpeg(back))
            .build()
        IDServiceClient.post(context, activity, IDStepServicesImpl.ANALIZE_DNI, body, headers) { text ->
            val answer = try { Gson().fromJson(text, IDStepResponse::class.java) } catch (e: RuntimeException) { null }
            step.stepResult(answer?.code ?: "abort", answer?.additionalResponseAttrs)
        }
    }

    private fun jpeg(bitmap: Bitmap): RequestBody {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        return RequestBody.create(MediaType.parse("image/jpeg"), bytes.toByteArray())
    }
}

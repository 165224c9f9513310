/*
 * Starts the JalvoLia SDK in production mode with a licence text, token and public key read from
 * IDSecurityApiImpl, and reports the outcome through the status callback. If fetching any
 * credential or starting init throws, status gets false and the exception's message. A null
 * credential counts as a throw because of the non-null assertions.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.jalvolia.sdk.JalvoLiaSDK
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl

class IDNowProviders {
    companion object {
        @SuppressLint("VisibleForTests")
        fun initRegula(context: Context, activity: Activity, status: (Boolean, String?) -> Unit){
            var message = ""
            try {
                val idSecurityApiImpl = IDSecurityApiImpl()
                val licence = idSecurityApiImpl.getZoomLicenceText(context, activity)!!
                val token = idSecurityApiImpl.getZoomLicenceToken(context, activity)!!
                val key = idSecurityApiImpl.getZoomPublicKey(context, activity)!!

                // status is called later, from JalvoLia's init callback, not before this returns.
                JalvoLiaSDK.initializeInProductionMode(context, licence, token, key) {
                    // The message starts empty, so the reported text is just this one phrase with
                    // its leading space.
                    message += if (it) " Success FTC " else " Jalvolia init error "
                    status.invoke(it, message)
                }
            } catch (e: Exception) {
                status.invoke(false,e.message)
            }
        }
    }
}

/*
 * Derives a shared secret from the server's public key with EllipticNow and saves it through
 * IDCommonStorage. Which stored value it lands in depends only on the function called: one is for
 * signing, the other for push. The two functions run the same two steps and share nothing beyond
 * that storage.
 */
package com.solralix.sdk.idnowsecurity.security.process

import android.app.Activity
import android.content.Context
import com.solralix.sdk.idnowsecurity.security.commonstore.IDCommonStorage
import com.solralix.sdk.idnowsecurity.security.ellipticnow.EllipticNow
import java.io.IOException

class IDProcess {
    companion object {
        @Throws(IOException::class)
        fun processSHSSign(context: Context, activity: Activity, serverPublicKey: String) {
            val sharedSecret = EllipticNow.generateSharedSecret(
                serverPublicKey
            )
            val storage = IDCommonStorage(
                context
            )
            // Only the sign slot is written here. processSHSPush writes the same kind of secret to
            // the push slot instead.
            storage.setSHSSign(sharedSecret)
        }

        @Throws(IOException::class)
        fun processSHSPush(context: Context, activity: Activity, serverPublicKey: String) {
            val sharedSecret = EllipticNow.generateSharedSecret(
                serverPublicKey
            )
            val storage = IDCommonStorage(
                context
            )
            storage.setSHSPush(sharedSecret)
        }
    }
}

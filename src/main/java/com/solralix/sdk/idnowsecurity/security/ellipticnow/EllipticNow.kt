/*
 * Wraps EllipticNowHub key generation and shared-secret derivation in Base64 strings, stripping
 * whitespace from the server key first and keeping only the first 32 Base64 characters of the
 * secret.
 */
package com.solralix.sdk.idnowsecurity.security.ellipticnow

import android.util.Base64

class EllipticNow {
    companion object {

        fun generateSecp256r1PublicKey(): String {
            return Base64.encodeToString(EllipticNowHub.generateSecp256r1PublicKeyBytes(),Base64.DEFAULT)
        }

        fun generateSharedSecret(serverPublicKey : String):String{
            return Base64.encodeToString(EllipticNowHub.shsGen(Base64.decode(serverPublicKey.replace("\n", "").replace("\r", "").replace(" ",""),Base64.DEFAULT)),Base64.DEFAULT).take(32)
        }
    }

}

/*
 * Produces an eight-digit one-time code for a push transaction. It combines a secret and a
 * transaction id with the current GMT time in milliseconds.
 */
package com.solralix.sdk.idnowsecurity.security.token

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class IDToken {
    companion object {
        @Throws(UnsupportedEncodingException::class)
        fun generatePushTokenNumber(timeOut: Long, uuidTrx: String, secret_key: String) : String {
            val currentTime: Long = Calendar.getInstance(
                TimeZone.getTimeZone("GMT")
            ).timeInMillis
            // Appending the transaction id gives each transaction its own key, even when the
            // secret is the same.
            val key: String = secret_key + uuidTrx
            val encodingType: Charset =
                Charset.forName("US-ASCII")
            // timeOut is given in seconds and is turned into a millisecond step to match the
            // millisecond clock passed to build. For example, 30 becomes 30000.
            var totpBuilder: TOTP.Builder = TOTP.key(
                key.toByteArray(encodingType)
            ).timeStep(
                TimeUnit.SECONDS.toMillis(timeOut)
            ).digits(8).hmacSha512()
            var totp = totpBuilder.build(currentTime)
            return totp.value()
        }
    }
}

/*
 * Turns a secret key and a time into a one-time code: the builder holds step length, digit count
 * and HMAC algorithm, and build hashes the step count, then truncates the hash to a zero-padded
 * decimal string.
 */
package com.solralix.sdk.idnowsecurity.security.token

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Time-based one-time password (RFC 6238): HOTP (RFC 4226) over the count of whole time steps
 * since the epoch.
 */
class TOTP private constructor(private val value: String) {

    fun value(): String = value

    class Builder(private val key: ByteArray) {
        /**
         * Milliseconds, because build divides a millisecond time by it; 30000 is thirty seconds.
         */
        private var timeStep: Long = 30000
        private var digits: Int = 6
        private var algorithm: String = "HmacSHA1"

        fun timeStep(timeStep: Long): Builder {
            this.timeStep = timeStep
            return this
        }

        fun digits(digits: Int): Builder {
            this.digits = digits
            return this
        }

        fun hmacSha512(): Builder {
            algorithm = "HmacSHA512"
            return this
        }

        fun build(timeMillis: Long): TOTP {
            val mac = Mac.getInstance(algorithm)
            mac.init(SecretKeySpec(key, algorithm))
            // Example: time 90000 with step 30000 gives counter 3, hashed as eight big-endian
            // bytes.
            val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / timeStep).array())
            // dynamic truncation: 31 bits read at the offset the last nibble gives
            val offset = hash[hash.size - 1].toInt() and 0xf
            val binary = ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff
            var modulus = 1L
            // Six digits give modulus 1000000; a Long keeps ten digits from overflowing an Int.
            repeat(digits) { modulus *= 10 }
            // padStart keeps leading zeros, so 42 with six digits becomes 000042.
            return TOTP((binary % modulus).toString().padStart(digits, '0'))
        }
    }

    companion object {
        fun key(key: ByteArray): Builder = Builder(key)
    }
}

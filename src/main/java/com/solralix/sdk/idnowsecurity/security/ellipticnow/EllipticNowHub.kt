package com.solralix.sdk.idnowsecurity.security.ellipticnow

import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement

/**
 * Elliptic key agreement on P-256 (secp256r1) through java.security. Keys travel X.509 encoded.
 */
class EllipticNowHub {
    companion object {
        /**
         * The pair made by the latest generateSecp256r1PublicKeyBytes call; shsGen uses its private
         * key.
         */
        private var keyPair: KeyPair? = null

        fun generateSecp256r1PublicKeyBytes(): ByteArray {
            val generator = KeyPairGenerator.getInstance("EC")
            generator.initialize(ECGenParameterSpec("secp256r1"))
            val pair = generator.generateKeyPair()
            keyPair = pair
            return pair.public.encoded
        }

        /**
         * ECDH of the kept private key with the server's public key; throws when no pair was made.
         */
        fun shsGen(serverPublicKey: ByteArray): ByteArray {
            val agreement = KeyAgreement.getInstance("ECDH")
            agreement.init(checkNotNull(keyPair) { "no key pair generated" }.private)
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(serverPublicKey)), true)
            return agreement.generateSecret()
        }
    }
}

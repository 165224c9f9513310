/*
 * Checks two security primitives against values computed independently: TOTP codes from the TOTP
 * builder against the RFC 6238 SHA-512 reference codes, and an ECDH secret from EllipticNowHub
 * against one derived by the platform's own KeyAgreement.
 */
package com.solralix.sdk.idnowsecurity.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solralix.sdk.idnowsecurity.security.ellipticnow.EllipticNowHub;
import com.solralix.sdk.idnowsecurity.security.token.TOTP;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityRulesTest {

    @Test
    public void totpMatchesRfc6238Sha512Vectors() {
        byte[] seed = "1234567890123456789012345678901234567890123456789012345678901234".getBytes(StandardCharsets.US_ASCII);
        // Times are in seconds and are scaled to milliseconds below to match the 30 000 ms step,
        // so 59 s falls in step 1; the last value times 1000 fits only in a long.
        long[] times = {59L, 1111111109L, 1234567890L, 2000000000L, 20000000000L};
        String[] codes = {"90693936", "25091201", "93441116", "38618901", "47863826"};
        for (int i = 0; i < times.length; i++) {
            assertEquals(codes[i], TOTP.Companion.key(seed).timeStep(30_000).digits(8).hmacSha512().build(times[i] * 1000).value());
        }
    }

    @Test
    public void bothPartiesOfEcdhReachTheSameSecret() throws Exception {
        byte[] clientPublic = EllipticNowHub.Companion.generateSecp256r1PublicKeyBytes();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = generator.generateKeyPair();

        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        // The client key bytes are X.509 encoded, which is why X509EncodedKeySpec can rebuild them
        // for the server side of the agreement.
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(clientPublic)), true);

        // The two secrets match only if shsGen pairs the server key with the private half of the
        // pair generated first, so that generation must come before this call.
        byte[] clientSecret = EllipticNowHub.Companion.shsGen(server.getPublic().getEncoded());
        // A P-256 shared secret is the 32-byte x coordinate of the agreed point.
        assertEquals(32, clientSecret.length);
        assertArrayEquals(agreement.generateSecret(), clientSecret);
    }
}

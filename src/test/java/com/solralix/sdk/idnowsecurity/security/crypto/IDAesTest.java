/*
 * Pins IDAes output to an AES-128-CBC ciphertext made outside this code, and checks that the
 * string and byte-array decrypt paths undo their encrypt counterparts.
 */
package com.solralix.sdk.idnowsecurity.security.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDAesTest {

    /**
     * Sixteen bytes, one AES block, the IV size CBC needs.
     */
    private static final byte[] IV = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    @Test
    public void encryptMatchesOpenSslAes128CbcWithSha256DerivedKey() throws Exception {
        // printf 'datos del cliente' | openssl enc -aes-128-cbc -iv 000102..0f
        //   -K $(printf 'clave-secreta' | sha256sum | cut -c1-32) | base64
        assertEquals("RzJ1H+d3kqjC24m2LtkKuBiHylgNU/T2Wg/FL7lrAG0=",
                IDAes.Companion.encrypt("datos del cliente", "clave-secreta", IV));
    }

    @Test
    public void decryptReadsWhatEncryptWrites() throws Exception {
        String encrypted = IDAes.Companion.encrypt("datos del cliente", "clave-secreta", IV);
        assertEquals("datos del cliente", IDAes.Companion.decrypt("clave-secreta", encrypted, IV));
        // A lone 0xff byte is not valid UTF-8, so this round trip must keep raw bytes and not pass
        // them through text.
        byte[] data = {0, 1, 2, (byte) 0xff};
        assertArrayEquals(data, IDAes.Companion.decryptData("clave-secreta", IDAes.Companion.encryptData(data, "clave-secreta", IV), IV));
    }
}

/*
 * Exercises IDSecurityApiImpl under Robolectric, checking how it stores, derives and resets
 * credentials, the device UUID, the PIN, environment parameters, shared secrets, tokens and
 * ciphertexts. Before each test a fresh Activity and API object are built, and the same Activity
 * is passed as both context arguments of every call. Enrollment is simulated by making EC key
 * pairs here that act as the server and feeding their public keys through the init and finish
 * response handlers. The test then computes with ECDH the secrets the server would hold and
 * compares them with what the API stores. Tokens and ciphertexts are recomputed independently with
 * TOTP and AES to check the API's output.
 */
package com.solralix.sdk.idnowsecurity.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.solralix.sdk.idnowsecurity.http.nodes.IDBaseUrl;
import com.solralix.sdk.idnowsecurity.http.nodes.IDCredentials;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest;
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest;
import com.solralix.sdk.idnowsecurity.http.request.CommitGenericStepRequest;
import com.solralix.sdk.idnowsecurity.http.request.OmmitingEnrollRequest;
import com.solralix.sdk.idnowsecurity.http.request.UpdateNotificationIdRequest;
import com.solralix.sdk.idnowsecurity.http.response.FinishEnrollmentResponse;
import com.solralix.sdk.idnowsecurity.http.response.IdNowCommonResponse;
import com.solralix.sdk.idnowsecurity.http.response.InitEnrollmentResponse;
import com.solralix.sdk.idnowsecurity.http.response.InitEnvironmentParamsResponse;
import com.solralix.sdk.idnowsecurity.security.token.TOTP;
import com.solralix.stubs.keystore.AndroidKeyStoreProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDSecurityApiImplTest {

    /**
     * Sixteen bytes, the AES block size that CBC mode needs. Test a10 hands these bytes to the API
     * as vecData, and decrypt uses the same array, so both ends share one IV.
     */
    private static final byte[] IV = {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6};

    private Activity act;
    private IDSecurityApiImpl api;

    @Before
    public void setUp() {
        // Registers the stub keystore provider so the API's key generation and storage can run on
        // the JVM, where the Android keystore does not exist.
        AndroidKeyStoreProvider.install();
        // The IV lives outside the API object, so it is cleared here to keep a10's IV from
        // reaching encryptionWithoutEnvironmentIvFails, which needs it absent.
        IDSecurePMS.getCurrentRetrievedData().setIdnowIV(null);
        // setup() drives the activity through its lifecycle so it can serve as a working context.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        api = new IDSecurityApiImpl();
    }

    @Test
    public void a1InitSdkStoresCredentialsAndHost() {
        // Both getters return null until initSDK has stored values.
        assertNull(api.getIdNowCredentials(act, act));
        assertNull(api.getIdNowHost(act, act));

        api.initSDK(act, act, new IDCredentials("onboarding-app", "k3y-0001"), new IDBaseUrl("http://127.0.0.1:8089"));

        IDCredentials credentials = api.getIdNowCredentials(act, act);
        assertEquals("onboarding-app", credentials.getApiUser());
        assertEquals("k3y-0001", credentials.getApiKey());
        assertEquals("http://127.0.0.1:8089", api.getIdNowHost(act, act).getBaseUrl());
    }

    @Test
    public void a2DeviceUuidIsKeptUntilReset() {
        String uuid = api.getDeviceUUID(act, act);
        // 36 is the length of a hyphenated UUID string: 32 hex digits plus 4 hyphens.
        assertEquals(36, uuid.length());
        assertEquals(uuid, api.getDeviceUUID(act, act));

        // "00" is the success code every reset and response handler in these tests returns. After
        // a reset, the next get produces a new UUID.
        assertEquals("00", api.resetUuid(act, act).getCode());
        assertNotEquals(uuid, api.getDeviceUUID(act, act));
    }

    @Test
    public void a3SecuredPinValidates() {
        api.securePin(act, act, "4821");
        assertTrue(api.validatePin(act, act, "4821"));
    }

    @Test
    public void pinMismatchAndMissingPinDoNotValidate() {
        // With no PIN stored yet, validation fails. After securing a PIN, a value that differs
        // only in its last digit also fails.
        assertFalse(api.validatePin(act, act, "4821"));
        api.securePin(act, act, "4821");
        assertFalse(api.validatePin(act, act, "4822"));
    }

    @Test
    public void a4EnvironmentParamsAreStoredAndReset() {
        // The licence goes in as Base64 and must come back as the same raw bytes, so this checks
        // that getRegulaLicence decodes it.
        byte[] licence = {1, 2, 3, 4};
        InitEnvironmentParamsResponse response = new InitEnvironmentParamsResponse();
        response.setCode("00");
        // params takes alternating keys and values. The boolean flags travel as the strings "true"
        // and come back as booleans.
        response.setEnvironmentsParams(params(
                "regulaUrl", "http://127.0.0.1:8090/regula", "regulaLicence", Base64.encodeToString(licence, Base64.DEFAULT),
                "regulaScenarioFront", "FullProcess", "regulaScenarioBack", "Mrz", "regulaOrientation", "landscape",
                "zoomUrl", "http://127.0.0.1:8091", "zoomPublicKey", "pk", "zoomLicenceToken", "tok", "zoomLicenceText", "txt",
                "vecData", "AAECAwQFBgcICQoLDA0ODw==", "usesAutoCapture", "true", "usesUncroppedImage", "true"));

        assertEquals("00", api.processEnvironmentParamsResponse(act, act, response).getIdNowCommonResponse().getCode());

        assertEquals("http://127.0.0.1:8090/regula", api.getRegulaUrl(act));
        assertArrayEquals(licence, api.getRegulaLicence(act, act));
        assertEquals("FullProcess", api.getRegulaScenarioFront(act, act));
        assertEquals("Mrz", api.getRegulaScenarioBack(act, act));
        assertEquals("landscape", api.getRegulaorientation(act, act));
        assertEquals("http://127.0.0.1:8091", api.getZoomUrl(act, act));
        assertEquals("pk", api.getZoomPublicKey(act, act));
        assertEquals("tok", api.getZoomLicenceToken(act, act));
        assertEquals("txt", api.getZoomLicenceText(act, act));
        // Unlike the licence, vecData is returned as the stored Base64 text, not decoded.
        assertEquals("AAECAwQFBgcICQoLDA0ODw==", api.getVecData(act));
        assertTrue(api.getUsesAutoCapture(act));
        assertTrue(api.getUsesUncroppedImage(act));

        // After the reset the string and byte getters give null, while getUsesAutoCapture falls
        // back to false.
        assertEquals("00", api.resetEnvironmentParams(act, act).getCode());
        assertNull(api.getZoomUrl(act, act));
        assertNull(api.getRegulaLicence(act, act));
        assertNull(api.getVecData(act));
        assertFalse(api.getUsesAutoCapture(act));
    }

    @Test
    public void a5OmittingStepRequestCarriesPathAndDevice() {
        // The path id is passed straight through, while the device UUID comes from the API's own
        // store. The channel set in commonParams must show up in the request's JSON.
        OmmitingEnrollRequest request = api.generateOmmittingEnrollStepRequest(act, act, commonParams(), userData(), "path-7").getOmmitingEnrollRequest();

        assertEquals("path-7", request.getPathId());
        assertEquals(api.getDeviceUUID(act, act), request.getUuidDevice());
        assertTrue(request.toJson().contains("\"channel\":\"APP\""));
    }

    @Test
    public void a6CommitStepRequestCarriesValuesAndHeaders() {
        // The data pairs become the request's transactionData, and the header pairs are returned
        // beside the request in the result.
        IDSecurityApiImpl.GenerateCommitGenericStepRequestResult result = api.generateCommitGenericStepRequest(act, act, commonParams(), userData(),
                params("OTP", "552901"), "path-3", params("X-Channel", "APP"));
        CommitGenericStepRequest request = result.getCommitGenericStepRequest();

        assertEquals("552901", request.getTransactionData().get(0).getValue());
        assertEquals("path-3", request.getPathId());
        assertEquals("1032456789", request.getCommonUserDataRequest().getUserId());
        assertEquals("X-Channel", result.getHeaders().get(0).getKey());
        // A null header list gives an empty header list.
        assertTrue(api.generateCommitGenericStepRequest(act, act, commonParams(), userData(), params(), "p", null).getHeaders().isEmpty());
    }

    @Test
    public void a7UpdateNotificationIdRequest() {
        UpdateNotificationIdRequest request = api.generateUpdateNotificationIdRequest(act, act, "fcm-token-1");

        assertEquals("fcm-token-1", request.getNotificationId());
        assertEquals(api.getDeviceUUID(act, act), request.getUuidDevice());
    }

    @Test
    public void a8SharedSecretsMatchTheServersAndReset() throws Exception {
        // enroll returns the sign secret at index 0 and the push secret at index 1.
        String[] secrets = enroll();

        assertEquals(secrets[0], api.getSHSSign(act, act));
        assertEquals(secrets[1], api.getSHSPush(act, act));
        // The two secrets differ because init and finish each use a different server key pair.
        assertNotEquals(secrets[0], secrets[1]);

        assertEquals("00", api.resetSHSSign(act, act).getCode());
        assertEquals("00", api.resetSHSPush(act, act).getCode());
        assertNull(api.getSHSSign(act, act));
        assertNull(api.getSHSPush(act, act));
    }

    @Test
    public void a9TokensAreTotpOfThePushSecret() throws Exception {
        String push = enroll()[1];

        // The API takes the step in seconds (3600), while the TOTP builder takes it in
        // milliseconds (3600_000). The expected key is the push secret followed by the transaction
        // id, as ASCII, giving 8 digits with HMAC-SHA512. The two values match only when both are
        // computed within the same one-hour step.
        String mac = api.getMAC4Auth(act, act, 3600, "trx-1");
        String expected = TOTP.Companion.key((push + "trx-1").getBytes(StandardCharsets.US_ASCII))
                .timeStep(3600_000).digits(8).hmacSha512().build(System.currentTimeMillis()).value();
        assertEquals(expected, mac);
        // getPushToken gives the same value as getMAC4Auth for the same arguments.
        assertEquals(mac, api.getPushToken(act, act, 3600, "trx-1"));
        // With a null transaction id, the key is the push secret alone.
        assertEquals(TOTP.Companion.key(push.getBytes(StandardCharsets.US_ASCII)).timeStep(3600_000).digits(8).hmacSha512()
                .build(System.currentTimeMillis()).value(), api.getPushToken(act, act, 3600, null));
    }

    @Test
    public void a10EncryptionDecryptsWithSignSecretAndEnvironmentIv() throws Exception {
        String sign = enroll()[0];
        InitEnvironmentParamsResponse response = new InitEnvironmentParamsResponse();
        response.setCode("00");
        // The IV is sent as vecData in Base64, so the API encrypts with the same IV that decrypt
        // uses.
        response.setEnvironmentsParams(params("vecData", Base64.encodeToString(IV, Base64.DEFAULT)));
        api.processEnvironmentParamsResponse(act, act, response);

        // encryptString returns Base64 text, while encryptData returns raw bytes, which is why
        // only the first result is decoded before decrypting.
        String encrypted = api.encryptString(act, act, "cedula frontal");
        assertEquals("cedula frontal", new String(decrypt(sign, Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8));
        // Includes 0 and 0xff so that raw bytes, not text, must survive the round trip.
        byte[] data = {0, 1, 2, (byte) 0xff};
        assertArrayEquals(data, decrypt(sign, api.encryptData(act, act, data)));
    }

    @Test
    public void encryptionWithoutEnvironmentIvFails() throws Exception {
        enroll();
        // With no vecData processed, setUp leaves the IV null, and encryption throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> api.encryptString(act, act, "cedula frontal"));
    }

    @Test
    public void initResponseWithErrorOrBadKeyStoresNothing() throws Exception {
        // An init request is generated first so that a client key pair exists before the response
        // is processed.
        api.generateInitEnrollmentRequest(act, act, commonParams(), userData(), null, null, null, "ONBOARDING", null);
        InitEnrollmentResponse response = new InitEnrollmentResponse();
        // With a non-"00" code, the handler returns the server's code and description. It stores
        // neither the secret nor the environment parameters, even though the response carries
        // both.
        response.setCode("05");
        response.setDescriptionStr("Usuario no encontrado");
        response.setServerEnrollmentKey(Base64.encodeToString(serverKeys().getPublic().getEncoded(), Base64.DEFAULT));
        response.setEnvironmentsParams(params("zoomUrl", "http://127.0.0.1:8091"));

        IdNowCommonResponse result = api.processInitEnrollmentResponse(act, act, response).getIdNowCommonResponse();
        assertEquals("05", result.getCode());
        assertEquals("Usuario no encontrado", result.getDescription());
        assertNull(api.getSHSSign(act, act));
        assertNull(api.getZoomUrl(act, act));

        response.setCode("00");
        // A "00" code with a key that cannot be parsed makes the handler return "99", and still
        // nothing is stored.
        response.setServerEnrollmentKey("bm90IGEga2V5");
        assertEquals("99", api.processInitEnrollmentResponse(act, act, response).getIdNowCommonResponse().getCode());
        assertNull(api.getSHSSign(act, act));
    }

    /**
     * Runs init and finish against a server side made here; returns the sign and push secrets the
     * server derives.
     */
    private String[] enroll() throws Exception {
        // The client public key is Base64 of an X.509 encoding, as serverSecret decodes it.
        String clientKey = api.generateInitEnrollmentRequest(act, act, commonParams(), userData(), null, null, null, "ONBOARDING", null)
                .getInitEnrollmentRequest().getClientPublicKey();
        // The first pair's agreement gives the sign secret and the second gives the push secret.
        // Both use the one client key from the init request.
        KeyPair first = serverKeys();
        KeyPair second = serverKeys();

        InitEnrollmentResponse init = new InitEnrollmentResponse();
        init.setCode("00");
        init.setServerEnrollmentKey(Base64.encodeToString(first.getPublic().getEncoded(), Base64.DEFAULT));
        // Init must be processed before finish, and each handler must report "00" for the secrets
        // to be stored.
        assertEquals("00", api.processInitEnrollmentResponse(act, act, init).getIdNowCommonResponse().getCode());

        FinishEnrollmentResponse finish = new FinishEnrollmentResponse();
        finish.setCode("00");
        finish.setServerEnrollmentKey2(Base64.encodeToString(second.getPublic().getEncoded(), Base64.DEFAULT));
        assertEquals("00", api.processFinishEnrollmentResponse(act, act, finish).getIdNowCommonResponse().getCode());

        return new String[]{serverSecret(first, clientKey), serverSecret(second, clientKey)};
    }

    /**
     * The server keys use P-256. The client key must be on the same curve for ECDH's doPhase to
     * accept it.
     */
    private static KeyPair serverKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    /**
     * ECDH on P-256 gives a 32-byte secret, whose Base64 form is 44 characters with padding. The
     * first 32 characters are kept to match the API's stored secret.
     */
    private static String serverSecret(KeyPair server, String clientKey) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(clientKey, Base64.DEFAULT))), true);
        return Base64.encodeToString(agreement.generateSecret(), Base64.DEFAULT).substring(0, 32);
    }

    /**
     * The AES-128 key is the first 16 bytes of SHA-256 over the secret's UTF-8 bytes. With PKCS5
     * padding, the 14-byte "cedula frontal" fills exactly one 16-byte block.
     */
    private static byte[] decrypt(String secret, byte[] encrypted) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(encrypted);
    }

    /**
     * Fixed request fixture: a5 checks the channel set here in the request JSON.
     */
    private static CommonParamsRequest commonParams() {
        CommonParamsRequest params = new CommonParamsRequest();
        params.setChannel("APP");
        params.setAppId("idnow-demo");
        return params;
    }

    /**
     * Fixed user fixture: a6 checks the userId set here in the commit request.
     */
    private static CommonUserDataRequest userData() {
        CommonUserDataRequest user = new CommonUserDataRequest();
        user.setUserId("1032456789");
        user.setUserType("CC");
        return user;
    }

    /**
     * Expects an even argument count, since an odd count makes keysAndValues[i + 1] throw. No
     * arguments give an empty list, as a6 uses.
     */
    private static ArrayList<KeyValue> params(String... keysAndValues) {
        ArrayList<KeyValue> list = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            KeyValue kv = new KeyValue();
            kv.setKey(keysAndValues[i]);
            kv.setValue(keysAndValues[i + 1]);
            list.add(kv);
        }
        return list;
    }
}

/*
 * Runs each plugin action through a Cordova host as the JavaScript bridge would send it, and
 * checks the reply. run hands CordovaRunner a line made of the action name, its JSON argument
 * array and, optionally, a file that the capture screen or picker is answered with. ok requires an
 * "OK " reply and parses the JSON after it, and answer delivers a chosen result code to the
 * started screen. Actions that need a secret or the IV call enroll first; enroll sends an init
 * enrollment request, then processes an answer carrying a fresh P-256 public key. The api field
 * reads the state the plugin writes, so replies are compared with direct api calls.
 */
package com.solralix.sdk.idnowsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowBitmap;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers.IDGetFaceStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.LivenessCheckProcessor;
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl;
import com.solralix.stubs.keystore.AndroidKeyStoreProvider;
import com.solralix.stubs.liveness.LivenessServer;

import cordovahost.CordovaHost;
import cordovahost.CordovaRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyAgreement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The plugin in its Cordova host: each action goes in as cordova.js sends it. */
@RunWith(RobolectricTestRunner.class)
public class IdNowSecuritySuiteTest {

    /**
     * The service name the host routes every action to.
     */
    private static final String SERVICE = "IdNowSecuritySuite";
    /**
     * The image answered to capture screens and pickers; the captures it yields decode at 640 wide
     * and 480 high.
     */
    private static final String CARD = "src/test/resources/card.png";
    private static final String PDF = "src/test/resources/document.pdf";
    private static final String COMMON = "\"APP\",\"app-1\",\"10.0.0.7\",\"ua/1.0\",\"user-1\",\"CC\",\"ent-1\"";

    private CordovaHost host;
    private Activity act;
    private final IDSecurityApiImpl api = new IDSecurityApiImpl();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        // A fresh host for each test; act, its activity, fills both context arguments of api
        // calls.
        host = new CordovaHost();
        act = host.activity;
    }

    // P1-P4: the card camera screen takes card.png

    @Test
    public void p1FrontCaptureComesBackUnderFront() throws Exception {
        // Positional arguments: the path id and device uuid come second and third, and the fourth
        // is the encrypted flag as text.
        JSONObject result = ok("retrieveFrontDniData [\"CO\",\"path-1\",\"uuid-1\",\"false\",\"CO\"] " + CARD);

        assertEquals("path-1", new JSONObject(result.getString("jsonBody")).getString("pathId"));
        assertEquals(640, IDNowBitmap.Companion.getBitmapFromString(result.getString("front")).getWidth());
        // After replying, the shared front capture is left as an empty string.
        assertEquals("", IDRetrievedData.getCurrentRetrievedData().getDniFront());
    }

    @Test
    public void p2BackCaptureComesBackUnderBack() throws Exception {
        JSONObject result = ok("retrieveBackDniData [\"CO\",\"path-1\",\"uuid-1\",\"false\",\"CO\"] " + CARD);

        assertEquals(480, IDNowBitmap.Companion.getBitmapFromString(result.getString("back")).getHeight());
        assertEquals("uuid-1", new JSONObject(result.getString("jsonBody")).getString("uuidDevice"));
    }

    @Test
    public void p3DocumentCaptureReadsAnObjectAndComesBackUnderDocument() throws Exception {
        // This action takes one JSON object with named fields instead of positional strings.
        JSONObject result = ok("retrieveDocumentData [{\"country\":\"PE\",\"pathId\":\"path-3\",\"uuidDevice\":\"uuid-1\","
                + "\"countryFrame\":\"PE\",\"encrypted\":\"false\"}] " + CARD);

        assertEquals("PE", new JSONObject(result.getString("jsonBody")).getString("country"));
        assertEquals(640, IDNowBitmap.Companion.getBitmapFromString(result.getString("document")).getWidth());
        // Only the document key is filled; front is absent.
        assertFalse(result.has("front"));
    }

    @Test
    public void p4PassportCaptureComesBackUnderPassport() throws Exception {
        JSONObject result = ok("retrievePassportData [\"CO\",\"path-4\",\"uuid-1\",\"false\",\"CO\"] " + CARD);

        assertEquals(640, IDNowBitmap.Companion.getBitmapFromString(result.getString("passport")).getWidth());
        assertFalse(result.has("front"));
    }

    @Test
    public void p5CompletedLivenessSessionComesBackWithTheScan() throws Exception {
        // A stub for this test only, stopped in finally even when an assertion fails.
        LivenessServer server = LivenessServer.start("zoom-key-6");
        try {
            // Enrolls with the four face SDK params pointing at the stub.
            enroll("zoomUrl", server.url(), "zoomLicenceToken", "zoom-key-6", "zoomPublicKey", "pk-1", "zoomLicenceText", "licence-1");
            // Thirteen positional arguments; the seventh, path-5, comes back as jsonBody's pathId.
            // send returns the callback id awaited below.
            String id = host.send(SERVICE, "retrieveZoomData",
                    "[\"\",\"\",\"\",\"uuid-5\",\"ua/1.0\",\"\",\"path-5\",\"4.6,-74.1\",\"10.0.0.7\",\"APP\",\"{}\",\"app-1\",\"{}\"]");
            ShadowActivity.IntentForResult started = host.nextStartedForResult();
            // The plugin starts the face step with 16123.
            assertEquals(16123, started.requestCode);
            IDGetFaceStepController face = Robolectric.buildActivity(IDGetFaceStepController.class, started.intent).setup().get();
            ShadowActivity.IntentForResult[] session = new ShadowActivity.IntentForResult[1];
            await(() -> (session[0] = shadowOf(face).getNextStartedActivityForResult()) != null);

            // behind the face SDK's licence: a completed session made here, handed over as the SDK hands it
            String scan = Base64.encodeToString("face scan".getBytes(), Base64.NO_WRAP);
            String selfie = Base64.encodeToString("audit image".getBytes(), Base64.NO_WRAP);
            boolean[] proceeded = new boolean[1];
            ((LivenessCheckProcessor) face.getLatestProcessor()).onSessionResult(new JalvoLiaSessionResult(
                    JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, scan, new String[]{selfie}, "session-6"),
                    new JalvoLiaSDK.SessionDecision() {
                        @Override
                        public void proceed() {
                            proceeded[0] = true;
                        }

                        @Override
                        public void stop() {
                        }
                    });
            await(() -> proceeded[0]);
            shadowOf(face).receiveResult(session[0].intent, Activity.RESULT_OK, null);
            // The face step's own result code and intent go to the host, which hands them to the
            // plugin waiting on id.
            host.deliverResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());

            // Waits up to 10 000 ms for the plugin's callback.
            CordovaHost.Result result = host.await(id, 10000);
            assertTrue(result.toString(), result.success);
            JSONObject body = new JSONObject(result.message);
            assertEquals(selfie, body.getString("selfie"));
            assertEquals(scan, body.getString("faceMap"));
            assertEquals("session-6", body.getString("sessionId"));
            assertEquals("path-5", new JSONObject(body.getString("jsonBody")).getString("pathId"));
        } finally {
            server.stop();
        }
    }

    // P6, P7: the system picker hands back a content Uri of the line's file

    @Test
    public void p6PickedPhotoComesBackAsJpeg() throws Exception {
        // The picker is answered with card.png; the reply repeats pathId, uuidDevice and country
        // at its top level.
        JSONObject result = ok("retrievePhotoDocumentData [{\"country\":\"CO\",\"pathId\":\"path-6\",\"uuidDevice\":\"uuid-6\",\"encrypted\":\"false\"}] " + CARD);

        assertEquals("path-6", result.getString("pathId"));
        assertEquals("uuid-6", result.getString("uuidDevice"));
        assertEquals("CO", result.getString("country"));
        byte[] photo = Base64.decode(result.getString("photo"), Base64.DEFAULT);
        // The second byte of the decoded photo is 0xd8, as in the JPEG start marker, so the PNG
        // came back re-encoded.
        assertEquals((byte) 0xd8, photo[1]);
        Bitmap bitmap = IDNowBitmap.Companion.getBitmapFromString(result.getString("photo"));
        // The decoded photo is 160 wide and 101 high.
        assertEquals(160, bitmap.getWidth());
        assertEquals(101, bitmap.getHeight());
    }

    @Test
    public void p7PickedPdfComesBackAsItsBytes() throws Exception {
        JSONObject result = ok("retrievePDFDocumentData [{\"country\":\"CO\",\"pathId\":\"path-7\",\"uuidDevice\":\"uuid-7\",\"encrypted\":\"false\"}] " + PDF);

        assertEquals("path-7", result.getString("pathId"));
        // The reply is the file's exact bytes as Base64 DEFAULT, line breaks included.
        assertEquals(Base64.encodeToString(Files.readAllBytes(new File(PDF).toPath()), Base64.DEFAULT), result.getString("pdf"));
    }

    @Test
    public void p7PdfThatItsProviderStreamsInPartsComesBackWhole() throws Exception {
        byte[] pdf = Files.readAllBytes(new File(PDF).toPath());
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/document:70");
        // The resolver returns the PDF as a 100-byte head followed by the rest, so the whole file
        // comes back only if the plugin reads until the stream ends.
        shadowOf(act.getContentResolver()).registerInputStreamSupplier(uri, () -> new SequenceInputStream(
                new ByteArrayInputStream(pdf, 0, 100), new ByteArrayInputStream(pdf, 100, pdf.length - 100)));
        // Sent without a file; the picker's answer carrying this Uri is delivered by hand.
        String id = host.send(SERVICE, "retrievePDFDocumentData", "[{\"country\":\"CO\",\"pathId\":\"p\",\"uuidDevice\":\"u\",\"encrypted\":\"false\"}]");
        host.deliverResult(host.nextStartedForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(Base64.encodeToString(pdf, Base64.DEFAULT), new JSONObject(host.await(id, 10000).message).getString("pdf"));
    }

    // P8-P10: secure data, encrypted with the environment's IV

    @Test
    public void p8SavedSecureDataCompares() throws Exception {
        enroll();
        // "OK true" means the value was saved, and the api then finds the same secret under "1234"
        // and "pin".
        assertEquals("OK true", run("saveSecureData [\"1234\",\"pin\",\"s3cret\"]"));
        assertTrue(api.compareSecureData(act, act, "1234", "pin", "s3cret"));
    }

    @Test
    public void p9CompareSecureDataNeedsTheSameSecret() throws Exception {
        enroll();
        api.saveSecureData(act, act, "1234", "pin", "s3cret");
        assertEquals("OK true", run("compareSecureData [\"1234\",\"pin\",\"s3cret\"]"));
        // A different secret for the same key compares false.
        assertEquals("OK false", run("compareSecureData [\"1234\",\"pin\",\"wrong\"]"));
    }

    @Test
    public void p10ClearedSecureDataNoLongerCompares() throws Exception {
        enroll();
        api.saveSecureData(act, act, "1234", "pin", "s3cret");
        // clearSecureData takes an object that names the key.
        assertEquals("OK true", run("clearSecureData [{\"key\":\"pin\"}]"));
        assertFalse(api.compareSecureData(act, act, "1234", "pin", "s3cret"));
    }

    // P11-P14: enrollment state and tokens

    @Test
    public void p11ClearEnrollmentForgetsSecretsAndEnvironment() throws Exception {
        enroll();
        // Clearing answers code 00 and drops both the sign secret and the stored IV (vecData).
        assertEquals("OK {\"code\":\"00\",\"description\":\"OK\"}", run("clearEnrollment []"));
        assertNull(api.getSHSSign(act, act));
        assertNull(api.getVecData(act));
    }

    @Test
    public void p12SoftTokenIsTheSignSecretsToken() throws Exception {
        enroll();
        // The token is read just before and after the plugin call and either value is accepted, so
        // the test holds if the token changes in between.
        String before = api.getSoftToken(act, act);
        String token = run("getSoftToken []");
        String after = api.getSoftToken(act, act);
        assertTrue(token, token.equals("OK " + before) || token.equals("OK " + after));
    }

    @Test
    public void p13MessageComesBackAsItsParts() throws Exception {
        String message = "{\"publicParts\":[{\"key\":\"title\",\"value\":\"Compra\"}],\"privateParts\":[{\"key\":\"amount\",\"value\":\"52000\"}]}";
        // The message string is the one element of the argument array; the reply splits it into
        // publicParts and privateParts.
        JSONObject result = ok("getMessage " + new JSONArray().put(message));

        assertEquals("Compra", result.getJSONArray("publicParts").getJSONObject(0).getString("value"));
        assertEquals("amount", result.getJSONArray("privateParts").getJSONObject(0).getString("key"));
    }

    @Test
    public void p14Mac4AuthIsThePushSecretsTokenForTheTransaction() throws Exception {
        enroll();
        // The finish response stores the push secret that getMAC4Auth depends on; its arguments
        // are code, description, "0.97", a seed and the server's public key.
        run("processfinishEnrollmentResponse " + new JSONArray().put("00").put("OK").put("0.97").put("seed-1").put(publicKey(serverKeys())));
        String before = api.getPushToken(act, act, 30, "trx-1");
        // "30" arrives as text and is read as a number, matching getPushToken(30, "trx-1"); the
        // before and after reads work as in p12.
        String token = run("getMAC4Auth [\"30\",\"trx-1\"]");
        String after = api.getPushToken(act, act, 30, "trx-1");
        assertTrue(token, token.equals("OK " + before) || token.equals("OK " + after));
    }

    // P15-P20: enrollment requests and responses

    @Test
    public void p15DeviceStatusRequestCarriesUserAndDevice() throws Exception {
        JSONObject request = ok("getDeviceStatusRequest [" + COMMON + "]");

        assertEquals("user-1", request.getJSONObject("commonUserDataRequest").getString("userId"));
        assertEquals("10.0.0.7", request.getJSONObject("commonParamsRequest").getString("forwaredIp"));
        // uuidDevice equals the api's own device UUID.
        assertEquals(api.getDeviceUUID(act, act), request.getString("uuidDevice"));
    }

    @Test
    public void p16InitEnrollmentRequestCarriesANewPublicKey() throws Exception {
        JSONObject request = ok("generateInitEnrollmentRequest [" + COMMON + ",\"notif-1\",\"ENROLL\"]");

        assertEquals("notif-1", request.getString("notificationId"));
        assertEquals("ENROLL", request.getString("typeEnrollment"));
        assertEquals("ent-1", request.getJSONObject("commonUserDataRequest").getString("enterpriseCode"));
        // The client key decodes as an X.509 EC public key.
        assertEquals("EC", KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.decode(request.getString("clientPublicKey"), Base64.DEFAULT))).getAlgorithm());
    }

    @Test
    public void p16InitEnrollmentRequestsOfOneAppCarryTheSamePackageInfo() throws Exception {
        // Sets the app's versionName so it shows up in the device fingerprint.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "2.4.0";
        String[] packageInfo = new String[2];
        for (int i = 0; i < 2; i++) {
            // deviceDataRequest.data is Base64 text; the PKG_INFO field is cut from ";PKG_INFO="
            // up to ";BRKN=".
            String fingerprint = new String(Base64.decode(ok("generateInitEnrollmentRequest [" + COMMON + ",\"notif-1\",\"ENROLL\"]")
                    .getJSONObject("deviceDataRequest").getString("data"), Base64.DEFAULT));
            packageInfo[i] = fingerprint.substring(fingerprint.indexOf(";PKG_INFO="), fingerprint.indexOf(";BRKN="));
        }
        // The cut keeps its prefix, so version 2.4.0 gives ";PKG_INFO=2.4.0".
        assertEquals(";PKG_INFO=2.4.0", packageInfo[0]);
        assertEquals(packageInfo[0], packageInfo[1]);
    }

    @Test
    public void p17InitEnrollmentResponseStoresTheAgreedSecretAndEnvironment() throws Exception {
        // The key pair made by this request is the one the response later agrees a secret with.
        String clientKey = ok("generateInitEnrollmentRequest [" + COMMON + ",\"notif-1\",\"ENROLL\"]").getString("clientPublicKey");
        KeyPair server = serverKeys();
        // The environment holds vecData and zoomUrl but no licence params.
        JSONArray params = new JSONArray().put(new JSONObject().put("key", "vecData").put("value", "AAECAwQFBgcICQoLDA0ODw=="))
                .put(new JSONObject().put("key", "zoomUrl").put("value", "http://127.0.0.1:9/zoom"));

        // the description carries the face SDK setup's status: with no licence params it fails without a message
        assertEquals("OK {\"code\":\"00\",\"description\":\"OK null\"}",
                run("processInitEnrollmentResponse " + new JSONArray().put("00").put("OK").put(publicKey(server)).put("trx-1").put(params)));
        // The stored sign secret equals what the server side computes from its private key and the
        // client's public key.
        assertEquals(agreed(server, clientKey), api.getSHSSign(act, act));
        assertEquals("http://127.0.0.1:9/zoom", api.getZoomUrl(act, act));
    }

    @Test
    public void p18FinishEnrollmentRequestCarriesTheDevice() throws Exception {
        JSONObject request = ok("generateFinishEnrollmentRequest [" + COMMON + "]");

        assertEquals("APP", request.getJSONObject("commonParamsRequest").getString("channel"));
        assertEquals(api.getDeviceUUID(act, act), request.getString("uuidDevice"));
    }

    @Test
    public void p19FinishEnrollmentResponseStoresThePushSecret() throws Exception {
        String clientKey = ok("generateInitEnrollmentRequest [" + COMMON + ",\"notif-1\",\"ENROLL\"]").getString("clientPublicKey");
        KeyPair server = serverKeys();

        // The push secret is agreed with the key from this test's init request.
        assertEquals("OK {\"code\":\"00\",\"description\":\"OK\"}",
                run("processfinishEnrollmentResponse " + new JSONArray().put("00").put("OK").put("0.97").put("seed-1").put(publicKey(server))));
        assertEquals(agreed(server, clientKey), api.getSHSPush(act, act));
    }

    @Test
    public void p20RegisterPathRequestCarriesTypeAndSegment() throws Exception {
        JSONObject request = ok("generateGetRegisterPathRequest [" + COMMON + ",\"ENROLL\",\"PERSONAS\"]");

        assertEquals("ENROLL", request.getString("typeEnrollment"));
        assertEquals("PERSONAS", request.getString("segment"));
        assertEquals(api.getDeviceUUID(act, act), request.getString("uuidDevice"));
    }

    // branches

    @Test
    public void encryptedTrueSendsTheEncryptedValueOfWhatFalseSends() throws Exception {
        // enroll stores the IV that encryption uses.
        enroll();
        // Each case holds an action line with %s in the encrypted slot, and the reply key to
        // compare.
        String[][] cases = {
                {"retrieveFrontDniData [\"CO\",\"p\",\"u\",\"%s\",\"CO\"] " + CARD, "front"},
                {"retrieveBackDniData [\"CO\",\"p\",\"u\",\"%s\",\"CO\"] " + CARD, "back"},
                {"retrievePhotoDocumentData [{\"country\":\"CO\",\"pathId\":\"p\",\"uuidDevice\":\"u\",\"encrypted\":\"%s\"}] " + CARD, "photo"},
                {"retrievePDFDocumentData [{\"country\":\"CO\",\"pathId\":\"p\",\"uuidDevice\":\"u\",\"encrypted\":\"%s\"}] " + PDF, "pdf"}};
        for (String[] c : cases) {
            String plain = ok(String.format(c[0], "false")).getString(c[1]);
            String encrypted = ok(String.format(c[0], "true")).getString(c[1]);
            // Encrypting the plain reply through the api must give exactly the encrypted reply, so
            // encryption of the same input repeats with the stored IV; the reply key is the
            // failure message.
            assertEquals(c[1], api.encryptString(act, act, plain), encrypted);
        }
    }

    @Test
    public void emptyCaptureIsSentEmptyUnderFrontOrBack() throws Exception {
        enroll();
        // The stored captures are emptied before the screens are answered with 17.
        IDRetrievedData.getCurrentRetrievedData().setDniFront("");
        IDRetrievedData.getCurrentRetrievedData().setDniBack("");

        // A passport answered with 17 replies with an empty "front", and a back capture with an
        // empty "back".
        assertEquals("", answer("retrievePassportData", "[\"CO\",\"p\",\"u\",\"true\",\"CO\"]", 17).getString("front"));
        assertEquals("", answer("retrieveBackDniData", "[\"CO\",\"p\",\"u\",\"true\",\"CO\"]", 17).getString("back"));
    }

    @Test
    public void screenResultCodesBecomeTheirErrors() throws Exception {
        // Each case holds an action, the result code its screen returns and the error name
        // expected; 0 falls to each family's general error.
        Object[][] cases = {
                {"retrieveFrontDniData", 18, "GENERAL_ERROR_CAPTURE"}, {"retrieveFrontDniData", 19, "RESULT_CODE_TIMEOUT"},
                {"retrieveFrontDniData", 20, "RESULT_CODE_USER_CANCELLED"}, {"retrieveFrontDniData", 0, "GENERAL_ERROR"},
                {"retrieveBackDniData", 18, "GENERAL_ERROR_CAPTURE"}, {"retrieveBackDniData", 19, "RESULT_CODE_TIMEOUT"},
                {"retrieveBackDniData", 20, "RESULT_CODE_USER_CANCELLED"}, {"retrieveBackDniData", 0, "GENERAL_ERROR"},
                {"retrieveZoomData", 16125, "GENERAL_ERROR_ZOOM"}, {"retrieveZoomData", 16126, "RESULT_CODE_USER_CANCELLED"},
                {"retrieveZoomData", 16127, "RESULT_CODE_TIMEOUT"}, {"retrieveZoomData", 0, "GENERAL_ERROR_ZOOM"}};
        for (Object[] c : cases) {
            // The face action takes 13 arguments and the capture actions take 5.
            String args = c[0].equals("retrieveZoomData") ? "[\"\",\"\",\"\",\"u\",\"ua\",\"\",\"p\",\"l\",\"ip\",\"APP\",\"{}\",\"app\",\"{}\"]"
                    : "[\"CO\",\"p\",\"u\",\"false\",\"CO\"]";
            String id = host.send(SERVICE, (String) c[0], args);
            host.deliverResult(host.nextStartedForResult().intent, (int) c[1], null);
            // The failure message names the action and the code.
            assertEquals(c[0] + " " + c[1], "ERROR " + c[2], host.await(id, 10000).toString());
        }
    }

    @Test
    public void pickerWithoutDataIsAGeneralError() throws Exception {
        // No file follows the arguments, and the plugin answers GENERAL_ERROR.
        assertEquals("ERROR GENERAL_ERROR", run("retrievePDFDocumentData [{\"country\":\"CO\",\"pathId\":\"p\",\"uuidDevice\":\"u\",\"encrypted\":\"false\"}]"));
    }

    @Test
    public void nonNumericTimeoutAndUnknownActionFail() throws Exception {
        // "30s" is not a number, so the reply is IDNowSDKNativeError; an unknown action name gets
        // "Invalid action".
        assertEquals("ERROR IDNowSDKNativeError", run("getMAC4Auth [\"30s\",\"trx-1\"]"));
        assertEquals("ERROR Invalid action", run("retrieveEverything []"));
    }

    // helpers

    private String run(String line) throws Exception {
        // Relative paths such as CARD resolve against the working directory "."; the reply reads
        // "OK " or "ERROR " followed by the message.
        return CordovaRunner.runLine(host, line, new File("."));
    }

    private JSONObject ok(String line) throws Exception {
        String result = run(line);
        assertTrue(result, result.startsWith("OK "));
        // substring(3) drops the three characters of "OK ".
        return new JSONObject(result.substring(3));
    }

    /** Starts a capture and answers it with resultCode, as its screen would; the plugin's reply. */
    private JSONObject answer(String action, String args, int resultCode) throws Exception {
        String id = host.send(SERVICE, action, args);
        // The result comes with no data intent.
        host.deliverResult(host.nextStartedForResult().intent, resultCode, null);
        CordovaHost.Result result = host.await(id, 10000);
        // A failed callback fails the test, with the result's text as the message.
        assertTrue(result.toString(), result.success);
        return new JSONObject(result.message);
    }

    /** Enrolls through the plugin: a key pair, then a server's answer whose environment holds the IV and params. */
    private void enroll(String... params) throws Exception {
        // The key pair is made first, so the response below can agree a secret with it.
        ok("generateInitEnrollmentRequest [" + COMMON + ",\"notif-1\",\"ENROLL\"]");
        // vecData is the IV entry; any extra key and value pairs are appended after it.
        JSONArray environment = new JSONArray().put(new JSONObject().put("key", "vecData").put("value", "AAECAwQFBgcICQoLDA0ODw=="));
        for (int i = 0; i < params.length; i += 2) {
            environment.put(new JSONObject().put("key", params[i]).put("value", params[i + 1]));
        }
        // the face SDK setup's status: its licence check refuses; with no licence params it fails without a message
        assertEquals("OK {\"code\":\"00\",\"description\":\"OK " + (params.length == 0 ? "null" : " Jalvolia init error ") + "\"}",
                run("processInitEnrollmentResponse " + new JSONArray().put("00").put("OK").put(publicKey(serverKeys())).put("trx-1").put(environment)));
    }

    private static KeyPair serverKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // secp256r1 is P-256, matching the client's EC keys.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static String publicKey(KeyPair pair) {
        // X.509 encoding in Base64 NO_WRAP, as the responses carry the key.
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The secret the server side agrees with the client's key: the first 32 Base64 characters of the ECDH secret. */
    private static String agreed(KeyPair server, String clientKey) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(clientKey, Base64.DEFAULT))), true);
        // The P-256 secret is 32 bytes, which Base64 turns into 44 characters; the first 32 are
        // kept, well before the line break DEFAULT adds after 76.
        return Base64.encodeToString(agreement.generateSecret(), Base64.DEFAULT).substring(0, 32);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 10 000 ms, idling the main looper and sleeping 10 ms each round; here
        // an interrupt propagates instead of being wrapped.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

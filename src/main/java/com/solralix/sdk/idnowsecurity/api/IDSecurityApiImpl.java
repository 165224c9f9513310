/*
 * Implements the security API on top of IDCommonStorage, creating a new storage object for the
 * given context in each method. It covers credentials and host, a device UUID, two shared secrets,
 * environment parameters, a PIN and secure data encrypted per key. Enrollment runs as request and
 * response pairs. generateInitEnrollmentRequest sends a fresh public key,
 * processInitEnrollmentResponse derives the sign secret and stores the environment params, and the
 * finish pair does the same for the push secret. Tokens and encryption use those secrets, and the
 * AES IV is decoded from the stored vec data and cached in IDSecurePMS until environment params
 * are stored again.
 */
package com.solralix.sdk.idnowsecurity.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.IDBaseUrl;
import com.solralix.sdk.idnowsecurity.http.nodes.IDCredentials;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;
import com.solralix.sdk.idnowsecurity.http.request.CommitGenericStepRequest;
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest;
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest;
import com.solralix.sdk.idnowsecurity.http.request.DeviceDataRequest;
import com.solralix.sdk.idnowsecurity.http.request.DeviceStatusRequest;
import com.solralix.sdk.idnowsecurity.http.request.FinishEnrollmentRequest;
import com.solralix.sdk.idnowsecurity.http.request.InitEnrollmentRequest;
import com.solralix.sdk.idnowsecurity.http.request.OmmitingEnrollRequest;
import com.solralix.sdk.idnowsecurity.http.request.RegisterPathRequest;
import com.solralix.sdk.idnowsecurity.http.request.UpdateNotificationIdRequest;
import com.solralix.sdk.idnowsecurity.http.request.UserDataRequest;
import com.solralix.sdk.idnowsecurity.http.response.FinishEnrollmentResponse;
import com.solralix.sdk.idnowsecurity.http.response.IdNowCommonResponse;
import com.solralix.sdk.idnowsecurity.http.response.InitEnrollmentResponse;
import com.solralix.sdk.idnowsecurity.http.response.InitEnvironmentParamsResponse;
import com.solralix.sdk.idnowsecurity.http.response.PushMessageResponse;
import com.solralix.sdk.idnowsecurity.security.commonstore.IDCommonStorage;
import com.solralix.sdk.idnowsecurity.security.crypto.IDAes;
import com.solralix.sdk.idnowsecurity.security.ellipticnow.EllipticNow;
import com.solralix.sdk.idnowsecurity.security.fingerprint.IDFingerprint;
import com.solralix.sdk.idnowsecurity.security.process.IDProcess;
import com.solralix.sdk.idnowsecurity.security.token.IDToken;
import com.solralix.sdk.idnowsecurity.security.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Security SDK
 *
 * Every value it keeps lives in IDCommonStorage. A value that was never stored comes back as
 * null (false for the two flags); a token or an encryption without its secret throws.
 */
public class IDSecurityApiImpl implements IDSecurityApi {

    /**
     * Time step of the soft token, in seconds (RFC 6238's default).
     */
    private static final long SOFT_TOKEN_TIME_STEP = 30;

    /**
     * Overwrites any stored credentials and host; getIdNowCredentials and getIdNowHost read them
     * back.
     */
    @Override
    public void initSDK(Context context, Activity act, IDCredentials credentials, IDBaseUrl host) {
        IDCommonStorage storage = new IDCommonStorage(context);
        storage.setAPIUser(credentials.getApiUser());
        storage.setAPIKey(credentials.getApiKey());
        storage.setAPIHost(host.getBaseUrl());
    }

    @Override
    public IDCredentials getIdNowCredentials(Context context, Activity act) {
        IDCommonStorage storage = new IDCommonStorage(context);
        // Both parts must be stored; with either one missing the caller gets null instead of half
        // a credential.
        if (storage.getAPIUser() == null || storage.getAPIKey() == null) {
            return null;
        }
        return new IDCredentials(storage.getAPIUser(), storage.getAPIKey());
    }

    @Override
    public IDBaseUrl getIdNowHost(Context context, Activity act) {
        String host = new IDCommonStorage(context).getAPIHost();
        // null when no host was ever stored; otherwise the stored string wrapped again.
        return host == null ? null : new IDBaseUrl(host);
    }

    /**
     * Made on first use and kept until resetUuid.
     */
    @Override
    public String getDeviceUUID(Context context, Activity act) {
        IDCommonStorage storage = new IDCommonStorage(context);
        // A random UUID is stored before it is returned, so later calls and every request built
        // here carry the same value until resetUuid.
        if (storage.getIdNowUUID() == null) {
            storage.setIdNowUUID(UUID.randomUUID().toString());
        }
        return storage.getIdNowUUID();
    }

    @Override
    public IdNowCommonResponse resetUuid(Context context, Activity act) {
        // Clearing it makes the next getDeviceUUID create a new UUID, so requests built afterwards
        // name a different device.
        new IDCommonStorage(context).setIdNowUUID(null);
        return response(IDEnrollmentResponseCodes.COD_OK);
    }

    //region tokens

    @Override
    public String getMAC4Auth(Context context, Activity act, long timeout, String uuidTrx) {
        // Keyed with the push secret; timeout and uuidTrx reach the generator unchanged.
        return token(timeout, uuidTrx, new IDCommonStorage(context).getSHSPush());
    }

    @Override
    public String getPushToken(Context context, Activity act, int ttl, String uuidTransaction) {
        // A null transaction id becomes an empty string before it reaches the generator.
        return token(ttl, uuidTransaction == null ? "" : uuidTransaction, new IDCommonStorage(context).getSHSPush());
    }

    @Override
    public String getSoftToken(Context context, Activity act) {
        // Unlike the push and MAC tokens, the soft token is keyed with the sign secret and carries
        // no transaction id.
        return token(SOFT_TOKEN_TIME_STEP, "", new IDCommonStorage(context).getSHSSign());
    }

    private static String token(long timeout, String uuidTrx, String secret) {
        try {
            return IDToken.Companion.generatePushTokenNumber(timeout, uuidTrx, secret);
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is checked; it is rethrown unchecked, so the three
            // token methods declare no exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public PushMessageResponse getMessage(Context context, Activity act, String msg) {
        // The cast expects parseJsonPushTrx to build an instance of the class it is given.
        return (PushMessageResponse) JsonUtils.parseJsonPushTrx(msg, PushMessageResponse.class);
    }

    //endregion

    //region shared secrets

    @Override
    public String getSHSSign(Context context, Activity act) {
        return new IDCommonStorage(context).getSHSSign();
    }

    @Override
    public String getSHSPush(Context context, Activity act) {
        return new IDCommonStorage(context).getSHSPush();
    }

    @Override
    public IdNowCommonResponse resetSHSSign(Context context, Activity act) {
        // getSHSSign returns null after this, and encryption and soft tokens need the secret again
        // until a new one is stored.
        new IDCommonStorage(context).setSHSSign(null);
        return response(IDEnrollmentResponseCodes.COD_OK);
    }

    @Override
    public IdNowCommonResponse resetSHSPush(Context context, Activity act) {
        // getSHSPush returns null after this, until processFinishEnrollmentResponse stores a new
        // push secret.
        new IDCommonStorage(context).setSHSPush(null);
        return response(IDEnrollmentResponseCodes.COD_OK);
    }

    /**
     * Forgets what an enrollment left: both shared secrets and the environment params.
     */
    @Override
    public IdNowCommonResponse clearEnrollment(Context context, Activity act) {
        // The three resets touch separate values, so their order does not matter; the response
        // returned is the environment reset's, always COD_OK.
        resetSHSSign(context, act);
        resetSHSPush(context, act);
        return resetEnvironmentParams(context, act);
    }

    //endregion

    //region enrollment requests and responses

    /**
     * Carries a new P-256 public key; processInitEnrollmentResponse agrees the sign secret with
     * its private half. Without device data, the device's fingerprint and UUID stand for it.
     */
    @Override
    public GenerateInitEnrollmentRequestResult generateInitEnrollmentRequest(Context context, Activity act, CommonParamsRequest commonParamsRequest, CommonUserDataRequest commonUserDataRequest, UserDataRequest userDataRequest, DeviceDataRequest deviceDataRequest, String notificationId, String enrollmentType, ArrayList<KeyValue> additionalHeaders) {
        InitEnrollmentRequest request = new InitEnrollmentRequest();
        request.setCommonParamsRequest(commonParamsRequest);
        request.setCommonUserDataRequest(commonUserDataRequest);
        request.setUserDataRequest(userDataRequest);
        // A caller's device data is sent as given; only a null one is replaced by the device UUID
        // and a fingerprint from IDFingerprint.
        if (deviceDataRequest == null) {
            deviceDataRequest = new DeviceDataRequest();
            deviceDataRequest.setSerial(getDeviceUUID(context, act));
            deviceDataRequest.setData(new IDFingerprint().generateInitialFingerPrintFromDevice(context));
        }
        request.setDeviceDataRequest(deviceDataRequest);
        request.setNotificationId(notificationId);
        request.setTypeEnrollment(enrollmentType);
        // The same UUID as the serial above, since the first getDeviceUUID call stored it.
        request.setUuidDevice(getDeviceUUID(context, act));
        request.setClientPublicKey(EllipticNow.Companion.generateSecp256r1PublicKey());
        // The request and a copy of the headers travel together in the result.
        return new GenerateInitEnrollmentRequestResult(request, headers(additionalHeaders));
    }

    /**
     * On COD_OK stores the sign secret agreed with serverEnrollmentKey and the environment params.
     * Any other code stores nothing and is handed back with its description.
     */
    @Override
    public ProcessInitEnrollmentResponseResult processInitEnrollmentResponse(Context context, Activity act, InitEnrollmentResponse initEnrollmentResponse) {
        // The codes are compared as strings; a response with a null code is not OK and is handed
        // back with its own description.
        if (!IDEnrollmentResponseCodes.COD_OK.getCode().equals(initEnrollmentResponse.getCode())) {
            return new ProcessInitEnrollmentResponseResult(new IdNowCommonResponse(initEnrollmentResponse.getCode(), initEnrollmentResponse.getDescriptionStr()));
        }
        try {
            // The sign secret is processed first; if it throws, the params are not stored, while a
            // failure during storing comes after the secret was processed.
            IDProcess.Companion.processSHSSign(context, act, initEnrollmentResponse.getServerEnrollmentKey());
            storeEnvironmentParams(context, initEnrollmentResponse.getEnvironmentsParams());
        } catch (Exception e) {
            // Any exception, including a null params list in storeEnvironmentParams, is reduced to
            // COD_ERROR and its message is dropped.
            return new ProcessInitEnrollmentResponseResult(response(IDEnrollmentResponseCodes.COD_ERROR));
        }
        return new ProcessInitEnrollmentResponseResult(response(IDEnrollmentResponseCodes.COD_OK));
    }

    @Override
    public GenerateFinishEnrollmentRequestResult generateFinishEnrollmentRequest(Context context, Activity act, CommonParamsRequest commonParamsRequest, CommonUserDataRequest commonUserDataRequest, ArrayList<KeyValue> additionalHeaders) {
        FinishEnrollmentRequest request = new FinishEnrollmentRequest();
        request.setCommonParamsRequest(commonParamsRequest);
        request.setCommonUserDataRequest(commonUserDataRequest);
        // Carries the same stored device UUID as the init request, so the server can match the
        // two.
        request.setUuidDevice(getDeviceUUID(context, act));
        return new GenerateFinishEnrollmentRequestResult(request, headers(additionalHeaders));
    }

    /**
     * On COD_OK stores the push secret agreed with serverEnrollmentKey2; as for init, any other code
     * stores nothing.
     */
    @Override
    public ProcessFinishEnrollmentResponseResult processFinishEnrollmentResponse(Context context, Activity act, FinishEnrollmentResponse finishEnrollmentResponse) {
        if (!IDEnrollmentResponseCodes.COD_OK.getCode().equals(finishEnrollmentResponse.getCode())) {
            return new ProcessFinishEnrollmentResponseResult(new IdNowCommonResponse(finishEnrollmentResponse.getCode(), finishEnrollmentResponse.getDescriptionStr()));
        }
        try {
            // The push secret comes from the second server key; the environment params are not
            // touched here.
            IDProcess.Companion.processSHSPush(context, act, finishEnrollmentResponse.getServerEnrollmentKey2());
        } catch (Exception e) {
            return new ProcessFinishEnrollmentResponseResult(response(IDEnrollmentResponseCodes.COD_ERROR));
        }
        return new ProcessFinishEnrollmentResponseResult(response(IDEnrollmentResponseCodes.COD_OK));
    }

    @Override
    public GenerateDeviceStatusRequestResult generateDeviceStatusRequest(Context context, Activity act, CommonParamsRequest commonParamsRequest, CommonUserDataRequest commonUserDataRequest, ArrayList<KeyValue> additionalHeaders) {
        DeviceStatusRequest request = new DeviceStatusRequest();
        request.setCommonParamsRequest(commonParamsRequest);
        request.setCommonUserDataRequest(commonUserDataRequest);
        // Reads the current UUID, which after resetUuid is a fresh one.
        request.setUuidDevice(getDeviceUUID(context, act));
        return new GenerateDeviceStatusRequestResult(request, headers(additionalHeaders));
    }

    @Override
    public GenerateGetRegisterPathRequestResult generateGetRegisterPathRequest(Context context, Activity act, CommonParamsRequest commonParamsRequest, CommonUserDataRequest commonUserDataRequest, String enrollmentType, String segment, ArrayList<KeyValue> additionalHeaders) {
        RegisterPathRequest request = new RegisterPathRequest();
        request.setCommonParamsRequest(commonParamsRequest);
        request.setCommonUserDataRequest(commonUserDataRequest);
        // Type and segment go out as given, null included.
        request.setTypeEnrollment(enrollmentType);
        request.setSegment(segment);
        request.setUuidDevice(getDeviceUUID(context, act));
        return new GenerateGetRegisterPathRequestResult(request, headers(additionalHeaders));
    }

    @Override
    public GenerateOmmittingEnrollStepRequestResult generateOmmittingEnrollStepRequest(Context context, Activity act, CommonParamsRequest commonParamsRequest, CommonUserDataRequest commonUserDataRequest, String pathId) {
        OmmitingEnrollRequest request = new OmmitingEnrollRequest();
        request.setCommonParamsRequest(commonParamsRequest);
        request.setCommonUserDataRequest(commonUserDataRequest);
        request.setUuidDevice(getDeviceUUID(context, act));
        request.setPathId(pathId);
        // This request takes no additional headers, so its result always has an empty header list.
        return new GenerateOmmittingEnrollStepRequestResult(request, headers(null));
    }

    @Override
    public GenerateCommitGenericStepRequestResult generateCommitGenericStepRequest(Context context, Activity act, CommonParamsRequest commonParamsRequest, CommonUserDataRequest commonUserDataRequest, ArrayList<KeyValue> values, String pathId, ArrayList<KeyValue> additionalHeaders) {
        CommitGenericStepRequest request = new CommitGenericStepRequest();
        request.setCommonParamsRequest(commonParamsRequest);
        request.setCommonUserDataRequest(commonUserDataRequest);
        // The caller's values list is set on the request as it is, not copied.
        request.setTransactionData(values);
        request.setPathId(pathId);
        request.setUuidDevice(getDeviceUUID(context, act));
        return new GenerateCommitGenericStepRequestResult(request, headers(additionalHeaders));
    }

    @Override
    public UpdateNotificationIdRequest generateUpdateNotificationIdRequest(Context context, Activity act, String notificationId) {
        // Returned bare, without a result wrapper or headers, unlike the other request builders.
        UpdateNotificationIdRequest request = new UpdateNotificationIdRequest();
        request.setNotificationId(notificationId);
        request.setUuidDevice(getDeviceUUID(context, act));
        return request;
    }

    /**
     * A copy that is never null: a null input becomes an empty list, and later changes to the
     * caller's list do not show in the result.
     */
    private static ArrayList<KeyValue> headers(ArrayList<KeyValue> additionalHeaders) {
        return additionalHeaders == null ? new ArrayList<>() : new ArrayList<>(additionalHeaders);
    }

    private static IdNowCommonResponse response(IDEnrollmentResponseCodes code) {
        // Code and description come from the enum constant, not from a server response.
        return new IdNowCommonResponse(code.getCode(), code.getDescription());
    }

    //endregion

    //region environment params

    @Override
    public ProcessEnvironmentParamsResponseResult processEnvironmentParamsResponse(Context context, Activity act, InitEnvironmentParamsResponse initEnvironmentParamsResponse) {
        if (!IDEnrollmentResponseCodes.COD_OK.getCode().equals(initEnvironmentParamsResponse.getCode())) {
            return new ProcessEnvironmentParamsResponseResult(new IdNowCommonResponse(initEnvironmentParamsResponse.getCode(), initEnvironmentParamsResponse.getDescriptionStr()));
        }
        // An OK response without initialized params keeps everything stored, and the cached IV
        // stays as well.
        if (initEnvironmentParamsResponse.isEnvironmentsParamsInitialized()) {
            storeEnvironmentParams(context, initEnvironmentParamsResponse.getEnvironmentsParams());
        }
        return new ProcessEnvironmentParamsResponseResult(response(IDEnrollmentResponseCodes.COD_OK));
    }

    /**
     * Each param's key names the stored value it sets; other keys are left alone.
     */
    private static void storeEnvironmentParams(Context context, List<KeyValue> params) {
        IDCommonStorage storage = new IDCommonStorage(context);
        // Each key must be non-null, because a switch on a null String throws; a key that appears
        // twice is set twice and the last value wins.
        for (KeyValue param : params) {
            String value = param.getValue();
            switch (param.getKey()) {
                case "zoomUrl": storage.setZoomUrl(value); break;
                case "zoomPublicKey": storage.setZoomPublicKey(value); break;
                case "zoomLicenceToken": storage.setZoomLicenceToken(value); break;
                case "zoomLicenceText": storage.setZoomLicenceText(value); break;
                case "regulaUrl": storage.setRegulaUrl(value); break;
                case "regulaLicence": storage.setRegulaLicence(value); break;
                case "regulaScenarioFront": storage.setRegulaScenarioFront(value); break;
                case "regulaScenarioBack": storage.setRegulaScenarioBack(value); break;
                case "regulaOrientation": storage.setRegulaOrientation(value); break;
                case "vecData": storage.setVecData(value); break;
                // Kept as the raw string; getUsesAutoCapture turns it into a boolean when read.
                case "usesAutoCapture": storage.setUsesAutoCaptureString(value); break;
                case "usesUncroppedImage": storage.setUsesUncroppedImage(value); break;
                default: break;
            }
        }
        // The cached IV is dropped after every store, so iv() decodes the possibly new vecData on
        // its next use.
        IDSecurePMS.getCurrentRetrievedData().setIdnowIV(null);
    }

    @Override
    public IdNowCommonResponse resetEnvironmentParams(Context context, Activity act) {
        // Clears by storing each key with no value set; the list has to match the twelve keys of
        // the switch in storeEnvironmentParams, or a key left out is not cleared.
        ArrayList<KeyValue> params = new ArrayList<>();
        for (String key : new String[]{"zoomUrl", "zoomPublicKey", "zoomLicenceToken", "zoomLicenceText", "regulaUrl", "regulaLicence", "regulaScenarioFront", "regulaScenarioBack", "regulaOrientation", "vecData", "usesAutoCapture", "usesUncroppedImage"}) {
            KeyValue param = new KeyValue();
            param.setKey(key);
            params.add(param);
        }
        // Also drops the cached IV through storeEnvironmentParams.
        storeEnvironmentParams(context, params);
        return response(IDEnrollmentResponseCodes.COD_OK);
    }

    @Override
    public String getZoomUrl(Context context, Activity act) {
        return new IDCommonStorage(context).getZoomUrl();
    }

    @Override
    public String getZoomPublicKey(Context context, Activity act) {
        return new IDCommonStorage(context).getZoomPublicKey();
    }

    @Override
    public String getZoomLicenceToken(Context context, Activity act) {
        return new IDCommonStorage(context).getZoomLicenceToken();
    }

    @Override
    public String getZoomLicenceText(Context context, Activity act) {
        return new IDCommonStorage(context).getZoomLicenceText();
    }

    @Override
    public String getRegulaUrl(Context context) {
        return new IDCommonStorage(context).getRegulaUrl();
    }

    /**
     * The licence travels as Base64 and is handed out as its bytes.
     */
    @Override
    public byte[] getRegulaLicence(Context context, Activity act) {
        String licence = new IDCommonStorage(context).getRegulaLicence();
        // Base64.decode throws IllegalArgumentException for malformed input; a missing licence
        // gives null.
        return licence == null ? null : Base64.decode(licence, Base64.DEFAULT);
    }

    @Override
    public String getRegulaScenarioFront(Context context, Activity act) {
        return new IDCommonStorage(context).getRegulaScenarioFront();
    }

    @Override
    public String getRegulaScenarioBack(Context context, Activity act) {
        return new IDCommonStorage(context).getRegulaScenarioBack();
    }

    @Override
    public String getRegulaorientation(Context context, Activity act) {
        // Reads the stored regulaOrientation param as the string it was stored.
        return new IDCommonStorage(context).getRegulaOrientation();
    }

    /**
     * Base64 of the IV that encryptString and encryptData use.
     */
    @Override
    public String getVecData(Context context) {
        // Read fresh from storage on each call; iv() calls this before it decides whether to
        // decode.
        return new IDCommonStorage(context).getVecData();
    }

    @Override
    public boolean getUsesAutoCapture(Context context) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so null, "1" or "yes"
        // give false.
        return Boolean.parseBoolean(new IDCommonStorage(context).getUsesAutoCaptureString());
    }

    @Override
    public boolean getUsesUncroppedImage(Context context) {
        // Same rule as getUsesAutoCapture: only "true", in any case, gives true.
        return Boolean.parseBoolean(new IDCommonStorage(context).getUsesUncroppedImage());
    }

    //endregion

    //region pin, secure data and encryption

    @Override
    public void securePin(Context context, Activity act, String pin) {
        // validatePin compares against exactly the string stored here.
        new IDCommonStorage(context).setSecurePin(pin);
    }

    @Override
    public boolean validatePin(Context context, Activity act, String pin) {
        // A null pin throws NullPointerException; with no PIN stored the comparison is with null
        // and gives false.
        return pin.equals(new IDCommonStorage(context).getSecurePin());
    }

    /**
     * Stores data encrypted with secret, under key in the secure data space.
     */
    @Override
    public boolean saveSecureData(Context context, Activity act, String data, String key, String secret) {
        try {
            IDCommonStorage storage = new IDCommonStorage(context);
            KeyValue entry = new KeyValue();
            // compareSecureData and clearSecureData add the same prefix, so all three address one
            // entry per key.
            entry.setKey(storage.getIDNOW_SECURE_DATA() + key);
            // Any exception from encryption or storage is caught and reported as false.
            entry.setValue(IDAes.Companion.encrypt(data, secret, iv(context)));
            storage.setSecureData(entry);
            // True only if encryption produced a value; the entry is stored before this check
            // either way.
            return entry.getValue() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when data encrypted with secret equals what saveSecureData stored under key.
     */
    @Override
    public boolean compareSecureData(Context context, Activity act, String data, String key, String secret) {
        try {
            IDCommonStorage storage = new IDCommonStorage(context);
            String stored = storage.getSecureData(storage.getIDNOW_SECURE_DATA() + key);
            // Compared as cipher texts, so the data, secret and IV must be the same ones used when
            // the entry was saved.
            return stored.equals(IDAes.Companion.encrypt(data, secret, iv(context)));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean clearSecureData(Context context, Activity act, String key) {
        IDCommonStorage storage = new IDCommonStorage(context);
        storage.clearSecureData(storage.getIDNOW_SECURE_DATA() + key);
        // Returns true whether or not an entry existed under the key.
        return true;
    }

    /**
     * AES with the sign secret as key and the environment's IV; Base64 of the cipher text.
     */
    @Override
    public String encryptString(Context context, Activity act, String data) throws InvalidAlgorithmParameterException {
        // Keyed with the stored sign secret, not with a caller's secret as saveSecureData is.
        return IDAes.Companion.encrypt(data, new IDCommonStorage(context).getSHSSign(), iv(context));
    }

    @Override
    public byte[] encryptData(Context context, Activity act, byte[] data) {
        // The byte form of encryptString, with the same key and IV.
        return IDAes.Companion.encryptData(data, new IDCommonStorage(context).getSHSSign(), iv(context));
    }

    /**
     * IDSecurePMS keeps the IV decoded from the stored vec data until the environment changes.
     */
    private byte[] iv(Context context) {
        IDSecurePMS pms = IDSecurePMS.getCurrentRetrievedData();
        String vec = getVecData(context);
        // Decodes only when nothing is cached; with no vecData stored it returns null and caches
        // nothing, so vecData stored later is picked up.
        if (pms.getIdnowIV() == null && vec != null) {
            pms.setIdnowIV(Base64.decode(vec, Base64.DEFAULT));
        }
        return pms.getIdnowIV();
    }

    //endregion

    //region results

    /**
     * A built request's headers: the additional headers handed in, never null.
     */
    public static class RequestResult {
        /**
         * Always a list made by headers(), so it is never null.
         */
        private final ArrayList<KeyValue> headers;

        /**
         * The constructors are package-private, so only code in this package builds results.
         */
        RequestResult(ArrayList<KeyValue> headers) {
            this.headers = headers;
        }

        public ArrayList<KeyValue> getHeaders() {
            return headers;
        }
    }

    /**
     * Each request result adds only its request type to the shared header list.
     */
    public static class GenerateInitEnrollmentRequestResult extends RequestResult {
        private final InitEnrollmentRequest initEnrollmentRequest;

        GenerateInitEnrollmentRequestResult(InitEnrollmentRequest request, ArrayList<KeyValue> headers) {
            super(headers);
            initEnrollmentRequest = request;
        }

        public InitEnrollmentRequest getInitEnrollmentRequest() {
            return initEnrollmentRequest;
        }
    }

    public static class GenerateFinishEnrollmentRequestResult extends RequestResult {
        private final FinishEnrollmentRequest finishEnrollmentRequest;

        GenerateFinishEnrollmentRequestResult(FinishEnrollmentRequest request, ArrayList<KeyValue> headers) {
            super(headers);
            finishEnrollmentRequest = request;
        }

        public FinishEnrollmentRequest getFinishEnrollmentRequest() {
            return finishEnrollmentRequest;
        }
    }

    public static class GenerateDeviceStatusRequestResult extends RequestResult {
        private final DeviceStatusRequest deviceStatusRequest;

        GenerateDeviceStatusRequestResult(DeviceStatusRequest request, ArrayList<KeyValue> headers) {
            super(headers);
            deviceStatusRequest = request;
        }

        public DeviceStatusRequest getDeviceStatusRequest() {
            return deviceStatusRequest;
        }
    }

    public static class GenerateGetRegisterPathRequestResult extends RequestResult {
        private final RegisterPathRequest registerPathRequest;

        GenerateGetRegisterPathRequestResult(RegisterPathRequest request, ArrayList<KeyValue> headers) {
            super(headers);
            registerPathRequest = request;
        }

        public RegisterPathRequest getRegisterPathRequest() {
            return registerPathRequest;
        }
    }

    public static class GenerateOmmittingEnrollStepRequestResult extends RequestResult {
        private final OmmitingEnrollRequest ommitingEnrollRequest;

        GenerateOmmittingEnrollStepRequestResult(OmmitingEnrollRequest request, ArrayList<KeyValue> headers) {
            super(headers);
            ommitingEnrollRequest = request;
        }

        public OmmitingEnrollRequest getOmmitingEnrollRequest() {
            return ommitingEnrollRequest;
        }
    }

    public static class GenerateCommitGenericStepRequestResult extends RequestResult {
        private final CommitGenericStepRequest commitGenericStepRequest;

        GenerateCommitGenericStepRequestResult(CommitGenericStepRequest request, ArrayList<KeyValue> headers) {
            super(headers);
            commitGenericStepRequest = request;
        }

        public CommitGenericStepRequest getCommitGenericStepRequest() {
            return commitGenericStepRequest;
        }
    }

    /**
     * The outcome of processing a response.
     */
    public static class ResponseResult {
        /**
         * Holds the server's code and description when the response was not COD_OK; otherwise the
         * code and description of the enum constant.
         */
        private final IdNowCommonResponse idNowCommonResponse;

        ResponseResult(IdNowCommonResponse idNowCommonResponse) {
            this.idNowCommonResponse = idNowCommonResponse;
        }

        public IdNowCommonResponse getIdNowCommonResponse() {
            return idNowCommonResponse;
        }
    }

    /**
     * The three process results add nothing, and each process method only gets its own return
     * type.
     */
    public static class ProcessInitEnrollmentResponseResult extends ResponseResult {
        ProcessInitEnrollmentResponseResult(IdNowCommonResponse response) {
            super(response);
        }
    }

    public static class ProcessFinishEnrollmentResponseResult extends ResponseResult {
        ProcessFinishEnrollmentResponseResult(IdNowCommonResponse response) {
            super(response);
        }
    }

    public static class ProcessEnvironmentParamsResponseResult extends ResponseResult {
        ProcessEnvironmentParamsResponseResult(IdNowCommonResponse response) {
            super(response);
        }
    }

    //endregion
}

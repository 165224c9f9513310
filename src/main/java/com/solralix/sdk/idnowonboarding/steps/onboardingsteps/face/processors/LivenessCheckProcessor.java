/*
 * Runs one face liveness session and has the liveness server judge its result. The constructor
 * starts the session with this object as handler, and the SDK later calls onSessionResult. That
 * method checks the result and posts the face scan, the first audit trail image, the session id
 * and the token as JSON to zoomUrl + "/liveness". It then tells the SDK to proceed or stop from
 * the server's success field. The verdict is kept in success for isSuccess, and
 * sessionFinishedCallback gets the server's raw answer.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors;

import android.util.Log;

import com.dynatrace.android.callback.OkCallback;
import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers.IDGetFaceStepController;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a face SDK session with the session token and has the liveness server check its face
 * scan. isSuccess is the server's verdict; a session that did not complete is never sent.
 */
public class LivenessCheckProcessor extends Processor implements JalvoLiaSDK.SessionHandler {

  private final String sessionToken;
  private final String zoomUrl;
  private final String licenceToken;
  private final IDGetFaceStepController activity;
  private final SessionFinishedCallback sessionFinishedCallback;
  /**
   * volatile because the OkHttp callback writes it on a worker thread while isSuccess may be read
   * on another.
   */
  private volatile boolean success = false;

  public LivenessCheckProcessor(String sessionToken, String zoomUrl, String licenceToken,
                                IDGetFaceStepController activity, SessionFinishedCallback sessionFinishedCallback) {
    this.sessionToken = sessionToken;
    this.zoomUrl = zoomUrl;
    this.licenceToken = licenceToken;
    this.activity = activity;
    this.sessionFinishedCallback = sessionFinishedCallback;

    // The fields are assigned before this object is handed to the SDK, so onSessionResult sees
    // them all set.
    JalvoLiaSDK.startSession(activity, sessionToken, this);
  }

  @Override
  public void onSessionResult(JalvoLiaSessionResult sessionResult, JalvoLiaSDK.SessionDecision decision) {
    // Recorded before any check, so the activity holds the latest result even for a stopped
    // session.
    activity.setLatestSessionResult(sessionResult);

    // An incomplete session or one without a face scan is stopped with no request and no callback,
    // and success stays false.
    if (sessionResult.getStatus() != JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY
            || sessionResult.getFaceScanBase64() == null) {
      decision.stop();
      return;
    }

    String[] auditTrail = sessionResult.getAuditTrailCompressedBase64();
    JSONObject body = new JSONObject();
    try {
      // With an empty audit trail, an empty string is sent in place of the image.
      body.put("faceScan", sessionResult.getFaceScanBase64())
              .put("auditTrailImage", auditTrail.length > 0 ? auditTrail[0] : "")
              .put("sessionId", sessionResult.getSessionId())
              .put("sessionToken", sessionToken);
    } catch (JSONException e) {
      decision.stop();
      return;
    }

    Request request = new Request.Builder()
            .header("X-Device-Key", licenceToken)
            .header("User-Agent", JalvoLiaSDK.createJalvoLiaAPIUserAgentString(sessionResult.getSessionId()))
            .url(zoomUrl + "/liveness")
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
            .build();

    // The decision is completed later from the callback: stop on a network failure, proceed or
    // stop on a response.
    OkCallback.enqueue(NetworkingHelpers.getApiClient().newCall(request), new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // A network failure stops the session without calling sessionFinishedCallback, and success
        // keeps its value.
        Log.d("LivenessCheckProcessor", "Liveness check failed: " + e.getMessage());
        decision.stop();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Any HTTP status gets here; the whole body is read as text even when it is not JSON.
        String answer = response.body().string();
        response.body().close();
        try {
          // {"success":true} proceeds; a missing field, a non-JSON body or {"success":"yes"} gives
          // false.
          success = new JSONObject(answer).optBoolean("success");
        } catch (JSONException e) {
          success = false;
        }
        // Called on the OkHttp thread, before the decision, whatever the verdict.
        sessionFinishedCallback.onSuccess(answer);
        if (success) {
          decision.proceed();
        } else {
          decision.stop();
        }
      }
    });
  }

  @Override
  public boolean isSuccess() {
    return success;
  }
}

/*
 * Takes one side of an identity card from the first camera preview frame that decodes and saves,
 * and returns the JPEG file path to the caller. onCreate reads the side and colours from the
 * launching intent, arms the timeout and asks for the camera permission. onResume opens the camera
 * and routes its frames to onPreviewFrame. That frame is saved to the cache directory, drawn on
 * the overlay, and stored in the shared IDRetrievedData with the analysis request body. The
 * timeout, the cancel button, each failure and the captured frame all end in finishWith, whose
 * done flag lets only the first of them set the result.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax;

import static com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowAutoCameraController.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.model.http.IDAnalizeDniRequest;
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camera.ImageUtils;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.CameraImageGraphic;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.GraphicOverlay;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowBitmap;

import java.io.File;

/**
 * The card camera screen: takes the first preview frame the camera delivers as one side of the
 * card (IDNOW_CARD_TAKE_TYPE 1010 front, 1011 back), saves it and answers 17 with IMAGE_PATH.
 * 18: taking or saving the frame failed, 19: no frame before the timeout, 20: cancelled.
 */
public class IDNowCameraActivity extends AppCompatActivity implements Camera.PreviewCallback {

  /**
   * Posts the timeout on the main thread; finishWith and onDestroy remove it, so it cannot answer
   * 19 after another outcome.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Camera camera;
  private GraphicOverlay graphicOverlay;
  /**
   * The request code the activity was started with; it picks the cache file name and which
   * IDRetrievedData field gets the image.
   */
  private int type;
  /**
   * Set once by finishWith; onResume, onPreviewFrame and finishWith check it, so the camera is not
   * reopened and the result is not set twice.
   */
  private boolean done;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getSupportActionBar returns null for a theme without an action bar, and the catch swallows
    // that case.
    try { getSupportActionBar().hide(); } catch (NullPointerException exception) {}
    setContentView(R.layout.activity_idnow_camera);

    // A missing extra means the front side.
    type = getIntent().getIntExtra(IDNowCameraController.IDNOW_CARD_TAKE_TYPE, IDNowCameraController.TYPE_IDNOW_CARD_FRONT);
    IDRetrievedData.getCurrentRetrievedData().setDocumentDetectedColor(extra(DETECTED_COLOR, "#6FCFAC"));
    graphicOverlay = findViewById(R.id.graphic_overlay);
    TextView hint = findViewById(R.id.hint);
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse; only an
    // absent extra gets the default.
    hint.setTextColor(Color.parseColor(extra(NON_DETECTED_COLOR, "#FFFFFF")));
    Button cancel = findViewById(R.id.cancelar);
    cancel.setBackgroundColor(Color.parseColor(extra(CANCEL_COLOR, "#4E3574")));
    cancel.setOnClickListener(v -> finishWith(20, null));

    // The delay counts from onCreate, so time spent in the permission dialog is included; without
    // a TIMEOUT extra it is 45000 ms.
    handler.postDelayed(() -> finishWith(19, null), getIntent().getIntExtra(TIMEOUT, 45000));
    // The camera is not opened here; the activity resumes once the dialog closes, and onResume
    // opens the camera if the permission was granted.
    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // camera != null keeps a single open instance; without the permission the open waits for a
    // later resume.
    if (done || camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    try {
      // Camera.open() returns null when the device has no back-facing camera; the call after it
      // then throws, and that is answered with 18.
      camera = Camera.open();
      // The frames are shown through the overlay, so the preview goes to an unseen texture.
      camera.setPreviewTexture(new SurfaceTexture(0));
      // Callbacks arrive on the looper of the thread that opened the camera, here the main thread,
      // so onPreviewFrame runs there.
      camera.setPreviewCallback(this);
      camera.startPreview();
    } catch (Exception exception) {
      finishWith(18, null);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults means the request was interrupted; it is treated like a denial.
    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      finishWith(18, null);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Frees the camera whenever the activity leaves the foreground; onResume reopens it unless
    // done is set.
    releaseCamera();
  }

  @Override
  protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public void onPreviewFrame(byte[] frame, Camera camera) {
    // Frames can still be queued after finishWith; done drops them.
    if (done) {
      return;
    }
    // One name per side, so a new capture overwrites the last file of that side: type 1010 gives
    // idnow_card_1010.jpg.
    File file = new File(getCacheDir(), "idnow_card_" + type + ".jpg");
    Bitmap bitmap = null;
    try {
      // The frame carries no size, so the preview size the camera reports is used to decode it.
      Camera.Size size = camera.getParameters().getPreviewSize();
      bitmap = ImageUtils.getBitmapFromByte(frame, size.width, size.height);
    } catch (RuntimeException exception) {
      // a frame that is not NV21 of the preview size
    }
    // A decode or save failure answers 18 before anything is written to IDRetrievedData.
    if (bitmap == null || !ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG)) {
      finishWith(18, null);
      return;
    }
    // Sets the image size before adding the graphic, so the overlay's matrix scales this frame to
    // fill the view.
    graphicOverlay.setImageSourceInfo(bitmap.getWidth(), bitmap.getHeight());
    graphicOverlay.add(new CameraImageGraphic(graphicOverlay, bitmap));

    IDRetrievedData retrievedData = IDRetrievedData.getCurrentRetrievedData();
    String image = IDNowBitmap.Companion.getStringFromBitmap(bitmap, 100, Bitmap.CompressFormat.JPEG);
    // Only the back type goes to the back field; any other value, the default included, is stored
    // as the front.
    if (type == IDNowCameraController.TYPE_IDNOW_CARD_BACK) {
      retrievedData.setDniBack(image);
    } else {
      retrievedData.setDniFront(image);
    }
    // Path id, device UUID and country come from the extras, each an empty string when absent.
    IDAnalizeDniRequest request = new IDAnalizeDniRequest();
    request.setPathId(extra(PATH_ID, ""));
    request.setUuidDevice(extra(UUID_DEVICE, ""));
    request.setCountry(extra(COUNTRY, ""));
    retrievedData.setJsonBodyDni(request.toJson());

    finishWith(IDNowCameraController.RESULT_CODE, new Intent().putExtra(IDNowCameraController.IMAGE_PATH, file.getAbsolutePath()));
  }

  private void finishWith(int resultCode, Intent data) {
    if (done) {
      return;
    }
    done = true;
    // Removing the timeout here keeps a 19 from following a capture that answered first.
    handler.removeCallbacksAndMessages(null);
    releaseCamera();
    setResult(resultCode, data);
    finish();
  }

  private void releaseCamera() {
    if (camera != null) {
      // Clearing the callback before stopPreview keeps further frames from reaching onPreviewFrame
      // during teardown.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  /**
   * Only an absent extra gives the fallback; an empty string extra is returned as it is.
   */
  private String extra(String key, String fallback) {
    String value = getIntent().getStringExtra(key);
    return value == null ? fallback : value;
  }
}

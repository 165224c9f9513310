/*
 * Gathers the capture settings through a builder and turns them into intent extras for
 * IDNowCameraActivity, which is started for a result from the builder's activity. The string
 * constants are the extra keys shared with that activity, which imports them statically, so a key
 * renamed here changes on both sides. getImagePath reads the captured file's path back out of the
 * result intent.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraActivity;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraController;

/**
 * Builds and launches IDNowCameraActivity, which takes one side of a card or document
 * automatically and answers 17 (with IMAGE_PATH), 18 on failure, 19 on timeout or 20 on cancel.
 */
public class IDNowAutoCameraController {

  /**
   * Keys of the extras Start puts; the activity reads the ones it uses through these same
   * constants.
   */
  public static final String TIMEOUT = "timeout";
  public static final String PATH_ID = "pathId";
  public static final String COUNTRY = "country";
  public static final String UUID_DEVICE = "uuidDevice";
  public static final String COUNTRY_FRAME = "countryFrame";
  public static final String IS_GENERIC = "isGeneric";
  public static final String CANCEL_COLOR = "documentCancelColor";
  public static final String DETECTED_COLOR = "documentDetectedColor";
  public static final String NON_DETECTED_COLOR = "documentNonDetectedColor";

  Builder builder;

  public IDNowAutoCameraController(Builder builder) {
    this.builder = builder;
  }

  /**
   * Every field starts null, or false for isGeneric, and Start passes those values on as they are.
   */
  public static class Builder {
    Context context;
    Activity activity;
    IDNowOnboardingConfiguration onboardingConfiguration;
    String pathId, country, uuidDevice, countryFrame;
    String documentCancelColor, documentDetectedColor, documentNonDetectedColor;
    boolean isGeneric;

    /**
     * context builds the intent; activity is the one startActivityForResult is called on, so it
     * receives the answer.
     */
    public Builder(Context context, Activity activity) {
      this.context = context;
      this.activity = activity;
    }

    public Builder configuration(IDNowOnboardingConfiguration onboardingConfiguration) {
      this.onboardingConfiguration = onboardingConfiguration;
      return this;
    }

    public Builder PathId(String pathId) { this.pathId = pathId; return this; }
    public Builder Country(String country) { this.country = country; return this; }
    public Builder UUIDDevice(String uuidDevice) { this.uuidDevice = uuidDevice; return this; }
    public Builder CountryFrame(String countryFrame) { this.countryFrame = countryFrame; return this; }
    public Builder isGeneric(boolean isGeneric) { this.isGeneric = isGeneric; return this; }
    public Builder DocumentCancelColor(String color) { this.documentCancelColor = color; return this; }
    public Builder DocumentDetectedColor(String color) { this.documentDetectedColor = color; return this; }
    public Builder DocumentNonDetectedColor(String color) { this.documentNonDetectedColor = color; return this; }

    /**
     * Nothing is checked here; a field never set goes out as a null extra, and the activity falls
     * back to its defaults for the string extras it reads.
     */
    public IDNowAutoCameraController Build() {
      return new IDNowAutoCameraController(this);
    }
  }

  /** Starts the capture; its result comes back under requestCode (1010 front, 1011 back). */
  public void Start(int requestCode, int timeoutMillis) {
    Intent intent = new Intent(builder.context, IDNowCameraActivity.class);
    // The request code doubles as the side marker, so onActivityResult sees the same number that
    // chose the side.
    intent.putExtra(IDNowCameraController.IDNOW_CARD_TAKE_TYPE, requestCode);
    intent.putExtra("configuration", builder.onboardingConfiguration);
    // The activity posts the timeout with this delay, so a value of 0 or less schedules the 19
    // answer as soon as the main thread is free.
    intent.putExtra(TIMEOUT, timeoutMillis);
    intent.putExtra(PATH_ID, builder.pathId);
    intent.putExtra(COUNTRY, builder.country);
    intent.putExtra(UUID_DEVICE, builder.uuidDevice);
    intent.putExtra(COUNTRY_FRAME, builder.countryFrame);
    intent.putExtra(IS_GENERIC, builder.isGeneric);
    intent.putExtra(CANCEL_COLOR, builder.documentCancelColor);
    intent.putExtra(DETECTED_COLOR, builder.documentDetectedColor);
    intent.putExtra(NON_DETECTED_COLOR, builder.documentNonDetectedColor);
    // Launched from the builder's activity rather than from context, so that activity's
    // onActivityResult gets the answer.
    builder.activity.startActivityForResult(intent, requestCode);
  }

  /** The file of the captured image in a 17 result, or null. */
  public static String getImagePath(Intent data) {
    // Answers 18, 19 and 20 carry no intent, so this returns null for them.
    return data == null ? null : data.getStringExtra(IDNowCameraController.IMAGE_PATH);
  }
}

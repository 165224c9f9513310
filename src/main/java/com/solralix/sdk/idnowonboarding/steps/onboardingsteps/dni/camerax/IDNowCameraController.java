/*
 * Starts the card capture screen, IDNowCameraActivity, for either the front or the back of the
 * card. A Builder collects the context, the activity and the onboarding configuration, and Build()
 * copies them into a new controller. Start(type) then places the capture type and the
 * configuration in the intent extras and launches the screen for a result.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;

public class IDNowCameraController {

  /**
   * Intent extra key under which Start stores the capture type, TYPE_IDNOW_CARD_FRONT or
   * TYPE_IDNOW_CARD_BACK.
   */
  public static final String IDNOW_CARD_TAKE_TYPE = "idnow_take_type";
  public static final String IMAGE_PATH = "image_path";
  public static final int TYPE_IDNOW_CARD_FRONT = 1010;
  public static final int TYPE_IDNOW_CARD_BACK = 1011;
  public static final int RESULT_CODE = 0x11;

  IDNowOnboardingConfiguration onboardingConfiguration;
  Context context;
  Activity activity;

  public IDNowCameraController(IDNowCameraController.Builder builder) {
    this.activity = builder.activity;
    this.context = builder.context;
    this.onboardingConfiguration = builder.onboardingConfiguration;
  }

  public static class Builder {
    Activity activity;
    IDNowOnboardingConfiguration onboardingConfiguration;
    Context context;

    public Builder(Context context, Activity activity) {
      this.activity = activity;
      this.context = context;
    }

    public IDNowCameraController.Builder configuration(IDNowOnboardingConfiguration onboardingConfiguration) throws IllegalArgumentException {
      this.onboardingConfiguration = onboardingConfiguration;
      return this;
    }

    @SuppressWarnings("unused")
    public IDNowCameraController Build() {
      return new IDNowCameraController(this);
    }
  }

  @SuppressWarnings("unused")
  public void Start(int type) {
    // The launch casts context, not the activity field, to Activity, so context must be an
    // Activity. The type doubles as the request code, so the result returns with request code 1010
    // for the front or 1011 for the back.
    Intent intent = new Intent(context, IDNowCameraActivity.class);
    intent.putExtra(IDNOW_CARD_TAKE_TYPE, type);
    intent.putExtra("configuration", onboardingConfiguration);
    ((Activity) context).startActivityForResult(intent, type);


  }
}

/*
 * Starts the OTP validation step in its own Activity. Callers set a Context, an Activity, an
 * EnrollPath and the onboarding configuration on the Builder, then call Build and Start. Start
 * puts the path and configuration into an Intent as the "stepparams" and "configuration" extras
 * and launches IDValidateOtpStepController with startActivityForResult. Its result reaches the
 * calling Activity's onActivityResult with request code IDStepResponseCodes.STEP_REQUEST.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.validateOtp.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.registerPhone.controllers.IDRegisterPhoneStepController;
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;

public class IDValidateOtpController {

  Activity activity;
  Context context;
  EnrollPath stepParams;
  IDNowOnboardingConfiguration onboardingConfiguration;

  /**
   * Copies each builder field once, so later changes to the builder do not affect a controller
   * that is already built.
   */
  public IDValidateOtpController(Builder builder) {
    activity = builder.activity;
    context = builder.context;
    stepParams = builder.stepParams;
    onboardingConfiguration = builder.onboardingConfiguration;
  }

  /**
   * Each call builds a fresh Intent and starts another step screen; the context must be an
   * Activity or the cast throws ClassCastException.
   */
  public void Start() {
    Intent intent = new Intent(context, IDValidateOtpStepController.class);

    intent.putExtra("stepparams", stepParams);
    intent.putExtra("configuration", onboardingConfiguration);

    ((Activity) context).startActivityForResult(intent, IDStepResponseCodes.STEP_REQUEST);
  }

  public static class Builder {
    Activity activity;
    Context context;
    EnrollPath stepParams;
    IDNowOnboardingConfiguration onboardingConfiguration;

    public Builder(Context context, Activity activity) {
      this.activity = activity;
      this.context = context;
    }

    public Builder stepParams(EnrollPath stepParams) throws IllegalArgumentException {
      this.stepParams = stepParams;
      return this;
    }

    public Builder configuration(IDNowOnboardingConfiguration configuration) throws IllegalArgumentException{
      this.onboardingConfiguration=configuration;
      return this;
    }

    public IDValidateOtpController Build() {
      return new IDValidateOtpController(this);
    }
  }
}

/*
 * Launches the match-and-enroll face step as a separate Activity. Callers fill a Builder with a
 * Context, an Activity, the step's EnrollPath and the onboarding configuration. Build copies those
 * values into a new controller, and Start then puts the path and configuration into an Intent. It
 * opens IDMatchEnrollFaceStepController for a result, so the outcome returns to the calling
 * Activity's onActivityResult under IDStepResponseCodes.STEP_REQUEST.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;

public class IDMatchEnrollFaceController {

  Activity activity;
  Context context;
  EnrollPath stepParams;
  IDNowOnboardingConfiguration onboardingConfiguration;

  public IDMatchEnrollFaceController(Builder builder) {
    activity = builder.activity;
    context = builder.context;
    stepParams = builder.stepParams;
    onboardingConfiguration = builder.onboardingConfiguration;
  }

  public void Start() {
    // The context must be an Activity, because it is cast below to start the screen for a result;
    // any other Context type throws ClassCastException.
    Intent intent = new Intent(context, IDMatchEnrollFaceStepController.class);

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

    public IDMatchEnrollFaceController Build() {
      return new IDMatchEnrollFaceController(this);
    }
  }
}

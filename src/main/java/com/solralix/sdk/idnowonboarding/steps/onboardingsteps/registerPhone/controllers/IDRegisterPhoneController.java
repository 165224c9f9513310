/*
 * Opens the phone registration step screen for a result. A Builder collects the context, activity,
 * step params and onboarding configuration, and Build copies them into a controller. Start then
 * hands the step params and configuration to IDRegisterPhoneStepController as the "stepparams" and
 * "configuration" extras.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.registerPhone.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;

public class IDRegisterPhoneController {

  Activity activity;
  Context context;
  EnrollPath stepParams;
  IDNowOnboardingConfiguration onboardingConfiguration;

  public IDRegisterPhoneController(Builder builder) {
    activity = builder.activity;
    context = builder.context;
    stepParams = builder.stepParams;
    onboardingConfiguration = builder.onboardingConfiguration;
  }

  /**
   * The step's outcome comes back to the caller's result handler under STEP_REQUEST. context must
   * be an Activity, since it is cast to one to start the screen.
   */
  public void Start() {
    Intent intent = new Intent(context, IDRegisterPhoneStepController.class);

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

    /**
     * A setter left uncalled leaves its value null, and that null goes into the intent as it is.
     */
    public IDRegisterPhoneController Build() {
      return new IDRegisterPhoneController(this);
    }
  }
}

/*
 * Collects a step kind, a register path entry and the onboarding configuration through a Builder.
 * Start then packs them into an intent under the extras "stepkind", "stepparams" and
 * "configuration" and launches IDNowLaunchStep for a result from the given activity. The answer
 * therefore arrives in that activity's onActivityResult.
 */
package com.solralix.sdk.idnowonboarding.steps.launchstepcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind;
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;

/**
 * Starts IDNowLaunchStep, the introduction of one step, for a result under request code 1600.
 */
public class IDNowLaunchStepController {

  Activity activity;
  Context context;
  IDStepKind stepKind;
  EnrollPath stepParams;
  IDNowOnboardingConfiguration onboardingConfiguration;

  /**
   * The builder's fields are copied once, so setting them again on the builder does not change an
   * already built controller.
   */
  public IDNowLaunchStepController(Builder builder) {
    activity = builder.activity;
    context = builder.context;
    stepKind = builder.stepKind;
    stepParams = builder.stepParams;
    onboardingConfiguration = builder.onboardingConfiguration;
  }

  public void Start() {
    // context is used only to name the target class; the launch itself goes through activity.
    Intent intent = new Intent(context, IDNowLaunchStep.class);
    // Nothing checks that the kind, params or configuration were set on the builder; one left
    // unset is put as a null extra.
    intent.putExtra("stepkind", stepKind);
    intent.putExtra("stepparams", stepParams);
    intent.putExtra("configuration", onboardingConfiguration);
    activity.startActivityForResult(intent, IDStepResponseCodes.STEP_LAUNCH_REQUEST);
  }

  public static class Builder {
    Activity activity;
    Context context;
    IDStepKind stepKind;
    EnrollPath stepParams;
    IDNowOnboardingConfiguration onboardingConfiguration;

    public Builder(Context context, Activity activity) {
      this.activity = activity;
      this.context = context;
    }

    public Builder stepKind(IDStepKind stepKind) {
      this.stepKind = stepKind;
      return this;
    }

    public Builder stepParams(EnrollPath stepParams) {
      this.stepParams = stepParams;
      return this;
    }

    public Builder configuration(IDNowOnboardingConfiguration configuration) {
      this.onboardingConfiguration = configuration;
      return this;
    }

    public IDNowLaunchStepController Build() {
      return new IDNowLaunchStepController(this);
    }
  }
}

/*
 * Opens the IDDNIStepController screen as one step of the onboarding flow. A Builder gathers the
 * context, the activity, the EnrollPath step parameters and the onboarding configuration, and
 * Build() hands them to the controller constructor. Start() puts the step parameters under
 * "stepparams" and the configuration under "configuration", then starts the screen for a result.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.steps.response.IDStepResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;

/**
 * Entry point of DNI capturing
 */
@SuppressWarnings("unused")
public class IDDNIController {
    IDNowOnboardingConfiguration onboardingConfiguration;
    EnrollPath stepParams;
    Context context;
    Activity activity;

    /**
     * Copies the builder's references, so reassigning builder fields after Build() does not affect
     * this controller.
     */
    public IDDNIController(Builder builder) {
        this.activity = builder.activity;
        this.context = builder.context;
        this.stepParams = builder.stepParams;
        this.onboardingConfiguration = builder.onboardingConfiguration;
    }

    public static class Builder {
        Activity activity;
        EnrollPath stepParams;
        IDNowOnboardingConfiguration onboardingConfiguration;

        Context context;


        public Builder(Context context, Activity activity) {
            this.activity = activity;
            this.context = context;

        }


        /**
         * Each setter returns the same builder so that calls can be chained before Build(). A
         * parameter left unset stays null.
         */
        public Builder stepParams(EnrollPath params) throws IllegalArgumentException {
            this.stepParams = params;
            return this;
        }


        public Builder configuration(IDNowOnboardingConfiguration onboardingConfiguration) throws IllegalArgumentException {
            this.onboardingConfiguration = onboardingConfiguration;
            return this;
        }


        public IDDNIController Build() {

            return new IDDNIController(this);
        }
    }

    /**
     * Because the launch casts context to Activity, context must be an Activity. The result is
     * delivered to that activity's onActivityResult with the request code
     * IDStepResponseCodes.STEP_REQUEST.
     */
    public void Start() {
        Intent intent = new Intent(context, IDDNIStepController.class);
        intent.putExtra("stepparams", stepParams);
        intent.putExtra("configuration", onboardingConfiguration);
        ((Activity) context).startActivityForResult(intent, IDStepResponseCodes.STEP_REQUEST);

    }
}

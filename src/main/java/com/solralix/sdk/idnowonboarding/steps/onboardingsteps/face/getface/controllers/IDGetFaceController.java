/*
 * Collects the data of one face capture through a builder and launches IDGetFaceStepController for
 * a result. The constructor copies the builder's fields, so later reassignments on the builder do
 * not reach a built controller. Start writes the SDK customizations and loader colours into the
 * shared IDRetrievedData and sends the request fields as intent extras. Because IDRetrievedData is
 * shared, a later Start replaces the customizations an earlier one stored.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvolia.sdk.JalvoLiaCustomization;
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;

/**
 * Builds and launches IDGetFaceStepController for one face liveness capture, answered under
 * request code 16123.
 */
public class IDGetFaceController {

  /**
   * Copied from the builder by the constructor; reassigning a builder field after Build does not
   * change them.
   */
  Activity activity;
  Context context;
  String pathId, uuidDevice, channel, appId, forwardedIp, userAgent, userLocation, biometricDetails, additionalData;
  String zoomLoaderColor, zoomBackgroundLoadingColor;
  /**
   * Customizations for the main, low-light and dynamic cases; a null one is stored as null in
   * IDRetrievedData.
   */
  JalvoLiaCustomization zoomMainCustomization, zoomLowLightCustomization, zoomDynamicCustomization;
  boolean animatedZL;

  /**
   * Plain field copies with no checks, so a missing value stays null until Start puts it into the
   * intent or the shared data.
   */
  public IDGetFaceController(Builder builder) {
    activity = builder.activity;
    context = builder.context;
    pathId = builder.pathId;
    uuidDevice = builder.uuidDevice;
    channel = builder.channel;
    appId = builder.appId;
    forwardedIp = builder.forwardedIp;
    userAgent = builder.userAgent;
    userLocation = builder.userLocation;
    biometricDetails = builder.biometricDetails;
    additionalData = builder.additionalData;
    zoomLoaderColor = builder.zoomLoaderColor;
    zoomBackgroundLoadingColor = builder.zoomBackgroundLoadingColor;
    zoomMainCustomization = builder.zoomMainCustomization;
    zoomLowLightCustomization = builder.zoomLowLightCustomization;
    zoomDynamicCustomization = builder.zoomDynamicCustomization;
    animatedZL = builder.animatedZL;
  }

  /**
   * The customizations and colours go through IDRetrievedData, the other values as extras. context
   * must be an Activity, or the cast throws.
   */
  public void Start() {
    // Written before startActivityForResult, so they are in place by the time the new activity is
    // created on the main thread.
    IDRetrievedData data = IDRetrievedData.getCurrentRetrievedData();
    data.setZoomMainCustomization(zoomMainCustomization);
    data.setZoomLowLightCustomization(zoomLowLightCustomization);
    data.setDynamicCustomization(zoomDynamicCustomization);
    data.setZoomLoaderColor(zoomLoaderColor);
    data.setZoomBackgroundLoadingColor(zoomBackgroundLoadingColor);

    // Null fields are still put; the receiving activity's getStringExtra then returns null for
    // them.
    Intent intent = new Intent(context, IDGetFaceStepController.class);
    intent.putExtra("pathId", pathId);
    intent.putExtra("uuidDevice", uuidDevice);
    intent.putExtra("channel", channel);
    intent.putExtra("appId", appId);
    intent.putExtra("forwardedIp", forwardedIp);
    intent.putExtra("userAgent", userAgent);
    // userLocation is the only field whose extra key differs from its name, so the receiver has to
    // read "location".
    intent.putExtra("location", userLocation);
    intent.putExtra("biometricDetails", biometricDetails);
    intent.putExtra("additionalData", additionalData);

    ((Activity) context).startActivityForResult(intent, 16123);
  }

  /**
   * Every setter stores its value and returns the builder for chaining; nothing is validated
   * before Build.
   */
  public static class Builder {
    Activity activity;
    Context context;
    String pathId, uuidDevice, channel, appId, forwardedIp, userAgent, userLocation, biometricDetails, additionalData;
    String zoomLoaderColor, zoomBackgroundLoadingColor;
    JalvoLiaCustomization zoomMainCustomization, zoomLowLightCustomization, zoomDynamicCustomization;
    boolean animatedZL;

    /**
     * Start launches from context, so context is the object that has to be the calling Activity.
     */
    public Builder(Context context, Activity activity) {
      this.activity = activity;
      this.context = context;
    }

    public Builder PathId(String pathId) {
      this.pathId = pathId;
      return this;
    }

    public Builder UuidDevice(String uuidDevice) {
      this.uuidDevice = uuidDevice;
      return this;
    }

    public Builder Channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder AppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder ForwardedIp(String forwardedIp) {
      this.forwardedIp = forwardedIp;
      return this;
    }

    public Builder UserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Builder UserLocation(String userLocation) {
      this.userLocation = userLocation;
      return this;
    }

    public Builder BiometricDetails(String biometricDetails) {
      this.biometricDetails = biometricDetails;
      return this;
    }

    public Builder AdditionalData(String additionalData) {
      this.additionalData = additionalData;
      return this;
    }

    public Builder ZoomLoaderColor(String zoomLoaderColor) {
      this.zoomLoaderColor = zoomLoaderColor;
      return this;
    }

    public Builder ZoomBackgroundLoadingColor(String zoomBackgroundLoadingColor) {
      this.zoomBackgroundLoadingColor = zoomBackgroundLoadingColor;
      return this;
    }

    /**
     * The customization is kept by reference, so changes made to that object after Build are seen
     * when Start runs.
     */
    public Builder ZoomMainCustomization(JalvoLiaCustomization customization) {
      this.zoomMainCustomization = customization;
      return this;
    }

    public Builder ZoomLowLightCustomization(JalvoLiaCustomization customization) {
      this.zoomLowLightCustomization = customization;
      return this;
    }

    public Builder ZoomDynamicCustomization(JalvoLiaCustomization customization) {
      this.zoomDynamicCustomization = customization;
      return this;
    }

    public Builder animatedZL(boolean animatedZL) {
      this.animatedZL = animatedZL;
      return this;
    }

    /**
     * Returns a controller built from the builder as it stands; a missing path id or device UUID
     * goes out as a null extra.
     */
    public IDGetFaceController Build() {
      return new IDGetFaceController(this);
    }
  }
}

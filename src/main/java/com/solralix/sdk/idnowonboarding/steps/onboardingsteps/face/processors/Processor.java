package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors;

/**
 * Each subclass reports its outcome through isSuccess. SessionFinishedCallback hands back the
 * liveness server's response.
 */
public abstract class Processor {

  public abstract boolean isSuccess();

  public interface SessionFinishedCallback {
    void onSuccess(String response);
  }

  public interface SessionTokenErrorCallback {
    void onError();
  }

}

package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the face capture's requests.
 */
public class NetworkingHelpers {

  /** The message of the IOException OkHttp reports for a cancelled call. */
  public static final String OK_HTTP_RESPONSE_CANCELED = "Canceled";

  private static OkHttpClient apiClient;

  public static synchronized OkHttpClient getApiClient() {
    if (apiClient == null) {
      apiClient = new OkHttpClient.Builder()
              .connectTimeout(30, TimeUnit.SECONDS)
              .readTimeout(60, TimeUnit.SECONDS)
              .build();
    }
    return apiClient;
  }
}

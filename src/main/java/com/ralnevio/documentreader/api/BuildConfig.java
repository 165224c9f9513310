package com.ralnevio.documentreader.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.5.10412";
  // Fields from default config.
  public static final String DeviceName = "unsetedDevice";
  public static final String ImageForStore = "none";
  public static final String LIBRARY_PACKAGE_NAME = "com.ralnevio.documentreader.api";
  public static final String SamplesDir = "develop";
  public static final Boolean DebugMode = false;
  public static final String ApiBranchNameForUITests = "develop";
  public static final Boolean DebugSaveLogs = DebugMode;
  public static final Boolean ShortLogs = DebugSaveLogs;
}

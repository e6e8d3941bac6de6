package com.cynorix.lsbu.biczone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cynorix.lsbu.biczone";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1631348100;
  public static final String VERSION_NAME = "1.0.9";
  public static final boolean myTest = true;

  public static final boolean devMode = false;
  public static final boolean myDebug = true;
  public static final String fullVersion = "1.0.9.48.1631348100";
}

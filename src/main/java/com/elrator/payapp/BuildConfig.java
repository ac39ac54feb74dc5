package com.elrator.payapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elrator.payapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Power";
  public static final int VERSION_CODE = 203;
  public static final String VERSION_NAME = "2.1.0";
  public static final String API_HOST = "https://api.service.example";
  public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
}

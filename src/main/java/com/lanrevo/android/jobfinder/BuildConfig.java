package com.lanrevo.android.jobfinder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanrevo.android.jobfinder.usa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "usa";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "3.3.0";
  public static final boolean ONLY_FREELANCE = false;
  public static final boolean ONLY_USA = true;
}

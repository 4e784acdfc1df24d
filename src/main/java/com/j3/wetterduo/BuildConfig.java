package com.j3.wetterduo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.j3.wetterduo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "FreeVersion";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.14 28Jun2018";
}

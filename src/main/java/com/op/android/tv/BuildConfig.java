package com.op.android.tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.op.android.tv";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0 THEMIS 1.92 build 197";
  public static final int VERSION_CODE = 1727093261;
}

package com.eltator.tanwanh5demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.eltator.h5.dgcq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tw_1220_dgcqlczg";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3.0";
}

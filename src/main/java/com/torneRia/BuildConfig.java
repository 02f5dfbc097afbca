package com.torneRia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zodiacsignlovecompatibilitytest.nametestmeter.lovetester";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comZodiacsignlovecompatibilitytest";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.3";
}

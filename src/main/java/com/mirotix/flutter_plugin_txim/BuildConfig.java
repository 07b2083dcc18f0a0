package com.mirotix.flutter_plugin_txim;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mirotix.flutter_plugin_txim";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from default config.
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.mirotix.flutter_plugin_txim";
}

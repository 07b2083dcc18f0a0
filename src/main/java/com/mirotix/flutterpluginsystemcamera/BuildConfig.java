package com.mirotix.flutterpluginsystemcamera;

/**
 * Automatically generated file. DO NOT MODIFY
 * 自动生成的文件。不要修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirotix.flutterpluginsystemcamera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from default config.
  // 默认配置文件中的字段
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.mirotix.flutterpluginsystemcamera";
}

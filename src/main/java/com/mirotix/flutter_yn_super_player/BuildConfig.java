package com.mirotix.flutter_yn_super_player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirotix.flutter_yn_super_player";
  @Deprecated
  public static final String PACKAGE_NAME = "com.mirotix.flutter_yn_super_player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}

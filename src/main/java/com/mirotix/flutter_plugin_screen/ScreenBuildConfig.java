package com.mirotix.flutter_plugin_screen;

/**
 * The BuildConfig class defining variables corresponding to the set of gradle
 * variants the library project is built against.
 */
public final class ScreenBuildConfig {
  // Fields from default config.
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.mirotix.flutter_plugin_screen";
  @Deprecated
  public static final String APPLICATION_ID = "com.mirotix.flutter_plugin_screen";
  public static final String BUILD_TYPE = "release";
  /**
   * VERSION_CODE -1 and an empty VERSION_NAME mean this library sets no version of its own, so
   * don't compare them with app versions.
   */
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}

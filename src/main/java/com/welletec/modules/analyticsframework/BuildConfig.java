package com.welletec.modules.analyticsframework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welletec.modules.analyticsframework";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplayUnityplugin";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: googleplay
  public static final String FLAVOR_market = "googleplay";
  // Fields from product flavor: unityplugin
  public static final String FLAVOR_type = "unityplugin";
  public static final boolean USE_GOOGLE_ADVERTISING_ID = true;
}

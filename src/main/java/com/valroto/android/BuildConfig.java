package com.valroto.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valroto.android.fmp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fmp";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "2.1";
  public static final boolean IS_PRODUCT = true;
  public static final boolean IS_SCM = false;

  public static final String SHUTTINGDOWN_BASE_API = "http://shutdown-notice.example";
  public static final String SHUTTINGDOWN_PATH = "/fmp.json";
}

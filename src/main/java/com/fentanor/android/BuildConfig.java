package com.fentanor.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentanor.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1405;
  public static final String VERSION_NAME = "8.5.2";
  public static final String SHARE_SCHEME = "snaps.android.share";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean IS_HERMES_ENABLED = true;
}

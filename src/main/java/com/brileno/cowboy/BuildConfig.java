package com.brileno.cowboy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hwdj.dpk2.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0";
  public static final boolean LOG_DEBUG = true;
  public static final String CHANNEL_ID = "vivo20190318";
}

package com.dalsavel.tsm.tct.citybus;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.dalsavel.tsm.tct.citybus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fenvator";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  // Fields from build type: release
  public static final boolean DEBUG = false;
  // Fields from product flavor: fenvator
  public static final int ACTIVITY_PIT_COUNT_NTS_SINGLE_INSTANCE = 2;
  public static final int ACTIVITY_PIT_COUNT_NTS_SINGLE_TASK = 4;
  public static final int ACTIVITY_PIT_COUNT_NTS_SINGLE_TOP = 2;
  public static final int ACTIVITY_PIT_COUNT_NTS_STANDARD = 8;
  public static final int ACTIVITY_PIT_COUNT_TASK = 6;
  public static final int ACTIVITY_PIT_COUNT_TS_SINGLE_INSTANCE = 2;
  public static final int ACTIVITY_PIT_COUNT_TS_SINGLE_TASK = 2;
  public static final int ACTIVITY_PIT_COUNT_TS_SINGLE_TOP = 2;
  public static final int ACTIVITY_PIT_COUNT_TS_STANDARD = 2;
  public static final int ADAPTER_COMPATIBLE_VERSION = 10;
  public static final int ADAPTER_CURRENT_VERSION = 12;
}

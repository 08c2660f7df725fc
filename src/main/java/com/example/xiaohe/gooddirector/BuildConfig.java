package com.example.xiaohe.gooddirector;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.xiaohe.gooddirector";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "2.0.1";
}

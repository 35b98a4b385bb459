package net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.3";
  public static final int VERSION_CODE = Integer.valueOf("882030").intValue();
}

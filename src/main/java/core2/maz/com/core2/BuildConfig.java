package core2.maz.com.core2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torritra.combo88";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "16.0";
  public static final int VERSION_CODE = 16000;

public static final int POLLING_TIME = 900000;
}

package cx.d1.altusdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cx.d1.altusdk";
  public static final String BUILD_TYPE = "release";
}

/*
 * Compile-time constants for the app build: release type, debug off, application id, and version
 * code and name.
 */
package net.belmelor.kfwknight;

public final class KnightBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.courier";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
}

/*
 * Compile-time constants naming this library's package and marking a release, non-debug build.
 */
package net.belmelor.glider;

public final class GliderBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.belmelor.glider";
  public static final String BUILD_TYPE = "release";
}

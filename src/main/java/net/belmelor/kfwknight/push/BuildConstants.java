/*
 * Compile-time flags for the push module: a release build with debugging off and a fixed
 * application identifier.
 */
package net.belmelor.kfwknight.push;

public final class BuildConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.belmelor.kfwknight.push";
  public static final String BUILD_TYPE = "release";
}

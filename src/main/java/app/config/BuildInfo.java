/*
 * Static, mutable build values; patch checks require a matching platform.
 */
package app.config;

public class BuildInfo {
    public static boolean isDebug = false;
    public static String version = "6.7.7.008";
    public static int versionCode = 677008;
    public static String platform = "all";
}

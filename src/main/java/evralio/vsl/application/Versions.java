/*
 * Holds static settings shared across the application: the version string, the app name used in
 * log folder and file names, the display mode and the debug switches.
 */
package evralio.vsl.application;

public class Versions {

	public static boolean V2R7_FROZEN = true;
	/**
	 * Evaluated once when the class loads, so later changes to V2R7_FROZEN leave this value
	 * unchanged.
	 */
	public static String app_version = V2R7_FROZEN ? "6.2.70.30" : "6.3.0.37";
	public static boolean newFeatures = true;
	public static boolean newSkin = true;
	public static String app_name = "myPortal";
	public static String systemName = "OpenScape Office";
	public final static int MODE_NORMAL = 0;
	public final static int MODE_MINI =   1;
	public final static int SearchHistoryLimit = 10;
	public static boolean testmode = false;
	public static boolean debug = false;
	public static boolean debugDictionary = false;
	public static int mode = MODE_NORMAL;
	public static boolean mac = false;
}

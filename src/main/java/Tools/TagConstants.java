package Tools;

/**
 * Log tags of the framework classes.
 */
public class TagConstants {
	public static final String BitmapToolsLogTag = "BitmapTools";
}

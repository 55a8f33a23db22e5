/*
 * Holds the shared save folder, file name and compression quality, and builds the decode options
 * used when bitmaps are read back.
 */
package BitmapTools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapConfig {

	public static String BitmapSaveLocalPath = "/ScienTools/";
	public static String BitmapSaveFileName = "ScienToolsBimap.png";
	public static int quality = 50;
	public static BitmapFactory.Options getOptions(Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPreferredConfig = config;
		options.inPurgeable = true;
		options.inInputShareable = true;

		return options;
	}
	
	/**
	 * The no-argument form asks for ARGB_8888, four bytes per pixel.
	 */
	public static BitmapFactory.Options getOptions() {
		return getOptions(Bitmap.Config.ARGB_8888);
	}
}

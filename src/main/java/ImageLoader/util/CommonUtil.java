package ImageLoader.util;

import android.content.Context;
import android.os.Environment;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root when it is mounted, else the app's files directory; both end in
	 * a slash.
	 */
	public static String getRootFilePath(Context context) {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return context.getFilesDir().getAbsolutePath() + "/";
	}
}

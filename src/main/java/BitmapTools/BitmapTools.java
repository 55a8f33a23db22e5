/*
 * Writes bitmaps to external storage and decodes bitmaps from files or raw resources through a
 * lazily created shared instance. init must run before getInstance, which otherwise returns null.
 * The save overloads fill in BitmapConfig defaults for the folder or the file name, and all of
 * them reach the three-argument saveBitmapToSDCard. That method builds the target from getSDPath,
 * the relative folder and the file name. Reads decode with BitmapConfig.getOptions.
 */
package BitmapTools;

import Tools.TagConstants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {
	String Tag = TagConstants.BitmapToolsLogTag;
	/**
	 * Stays null until init is called.
	 */
	private static BitmapTools instance = null;

	/**
	 * Being synchronized, concurrent first calls create only one instance, while getInstance
	 * itself is unsynchronized.
	 */
	public synchronized static void init() {

		if (instance == null) {
			instance = new BitmapTools();
		}
	}

	public static BitmapTools getInstance() {
		return instance;
	}

	public ScienBitmapObject saveBitmapToSDCardByLocalPath(Bitmap bitmap,
			String LocalPath) {
		return saveBitmapToSDCard(bitmap, LocalPath,
				BitmapConfig.BitmapSaveFileName);
	}

	public ScienBitmapObject saveBitmapToSDCardByFileName(Bitmap bitmap,
			String FileName) {
		return saveBitmapToSDCard(bitmap, BitmapConfig.BitmapSaveLocalPath,
				FileName);
	}

	public ScienBitmapObject saveBitmapToSDCard(Bitmap bitmap) {
		return saveBitmapToSDCard(bitmap, BitmapConfig.BitmapSaveLocalPath,
				BitmapConfig.BitmapSaveFileName);
	}

	public ScienBitmapObject saveBitmapToSDCard(Bitmap bitmap, String LocalPath,
			String FileName) {
		// The root from getSDPath has no trailing separator, so LocalPath must start and end with
		// one; with the defaults the folder is root + "/ScienTools/".
		String SD_Path = getSDPath() + LocalPath;

		File file = new File(SD_Path);
		if (!file.exists()) {
			file.mkdirs();
		}

		// FileName is appended directly, relying on LocalPath ending in a separator.
		String File_Path = SD_Path + FileName;
		file = new File(File_Path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(Tag, e.toString());
			}
		}

		try {
			FileOutputStream out = new FileOutputStream(file);

			Bitmap.CompressFormat compressFormat;
			// RGB_565 has no alpha channel and is written as JPEG; every other config, including a
			// null one, goes to PNG, which ignores the quality value.
			if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
				compressFormat = Bitmap.CompressFormat.JPEG;
			} else {
				compressFormat = Bitmap.CompressFormat.PNG;
			}

			// The stream is flushed only when compress reports success, and closed either way.
			if (bitmap.compress(compressFormat, BitmapConfig.quality, out)) {

				out.flush();
			}
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, e.toString());
		}

		// The returned object carries only the intended path, even when creating or writing the
		// file failed above; its bitmap stays null.
		ScienBitmapObject t = new ScienBitmapObject();
		t.setSavePath(File_Path);
		return t;
	}

	/**
	 * Returns null when the file is missing, cannot be read or cannot be decoded.
	 */
	public Bitmap getBitmapFromSDCardBySDCarsPath(String sDCardPath) {
		Bitmap bitmap = null;
		try {
			InputStream iss = new FileInputStream(sDCardPath);
			BitmapFactory.Options optBounds = new BitmapFactory.Options();
			optBounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(iss, null, optBounds);
			iss.close();
			iss = new FileInputStream(sDCardPath);
			bitmap = BitmapFactory.decodeStream(iss, null,
					BitmapConfig.getOptions());
			iss.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(Tag, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(Tag, e.toString());
		}
		return bitmap;
	}

	/**
	 * openRawResource throws Resources.NotFoundException for an unknown ID; data that is not an
	 * image decodes to null.
	 */
	public Bitmap getBitmapFromSawResourceById(Context context, int resourceID) {

		InputStream is = context.getResources().openRawResource(resourceID);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null,
				BitmapConfig.getOptions());

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Mounted external storage, else the temporary-file directory (on Android the app's cache
	 * directory).
	 */
	public String getSDPath() {
		// The fallback is set first and replaced only when the state equals MEDIA_MOUNTED, so
		// read-only media also use the fallback.
		File sdDir = new File(System.getProperty("java.io.tmpdir"));
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}

}

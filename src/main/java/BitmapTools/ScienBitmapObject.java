/*
 * Holder pairing a file path with an optional Bitmap; both start null, and saveBitmapToSDCard
 * fills in only the path.
 */
package BitmapTools;

import android.graphics.Bitmap;

public class ScienBitmapObject {
	String savePath = null;
	Bitmap bitmap = null;

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

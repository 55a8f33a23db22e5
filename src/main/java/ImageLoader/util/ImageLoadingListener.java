package ImageLoader.util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for the stages of an image load. Only onLoadingProgress lacks the URI and view, so an
 * implementation serving several images cannot tell from its arguments which image the byte counts
 * belong to.
 */
public interface ImageLoadingListener {
	/**
	 * Is called when image loading task was cancelled.
	 * 
	 * @param imageUri
	 *            Loading image URI
	 * @param view
	 *            View for image
	 */
	void onLoadingCancelled(String imageUri, View view);

	/**
	 * Is called when image is completely loaded and decoded into Bitmap.
	 * 
	 * @param imageUri
	 *            Loading image URI
	 * @param view
	 *            View for image
	 * @param loadedImage
	 *            Bitmap which was loaded
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Is called when an error was occured during image loading.
	 * 
	 * @param imageUri
	 *            Loading image URI
	 * @param view
	 *            View for image
	 */
	void onLoadingFailed(String imageUri, View view);

	/**
	 * Is called on download progress.
	 * 
	 * @param current
	 *            Loaded bytes count
	 * @param total
	 *            Total bytes for image
	 * @param percentage
	 *            Loaded part of the image
	 */
	void onLoadingProgress(int current, int total, float percentage);

	/**
	 * Is called before the start of loading.
	 * 
	 * @param imageUri
	 *            Loading image URI
	 * @param view
	 *            View for image
	 */
	void onLoadingStarted(String imageUri, View view);
}

package ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ImageLoader.util.FileManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads images by url into ImageViews. Bitmaps are kept in memory and the downloaded files under
 * FileManager's path; the loading runs on a small thread pool and the result is set on the main
 * thread, only if the view still waits for that url.
 */
public class ImageLoader {
	private Context context;
	private File cacheDir;
	private LruCache<String, Bitmap> memoryCache;
	// the url each view was last given, so a late result does not land in a reused view
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
		cacheDir = new File(FileManager.getSaveFilePath(context));
		cacheDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Shows the image at url in imageView, from memory at once or else after loading it. The third
	 * argument is false at every call and changes nothing here. With inscale, an image wider than
	 * half the screen is decoded at a smaller power-of-two size.
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean flag, final boolean inscale) {
		imageViews.put(imageView, url);
		final String key = url + (inscale ? "#scaled" : "");
		Bitmap bitmap = url == null ? null : memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (!isWaiting(imageView, url)) {
					return;
				}
				final Bitmap bmp = getBitmap(url, inscale);
				if (bmp == null) {
					return;
				}
				memoryCache.put(key, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isWaiting(imageView, url)) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private boolean isWaiting(ImageView imageView, String url) {
		String current = imageViews.get(imageView);
		return current != null && current.equals(url);
	}

	/**
	 * From the file cache, else downloaded into it first. Null on any failure.
	 */
	private Bitmap getBitmap(String url, boolean inscale) {
		try {
			File file = new File(cacheDir, String.valueOf(url.hashCode()));
			Bitmap bitmap = decodeFile(file, inscale);
			if (bitmap != null) {
				return bitmap;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return decodeFile(file, inscale);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decodeFile(File file, boolean inscale) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (inscale) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			int required = context.getResources().getDisplayMetrics().widthPixels / 2;
			int width = bounds.outWidth;
			int scale = 1;
			while (required > 0 && width / 2 >= required) {
				width /= 2;
				scale *= 2;
			}
			options.inSampleSize = scale;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}

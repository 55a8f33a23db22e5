package PhotoPicker;

import java.io.File;

import ImageLoader.util.FileManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Camera, gallery and crop for one Activity, whose onActivityResult gets the results: 3023 when
 * the camera has written mCurrentPhotoFile, 3021 for a gallery pick or a crop. A 3021 result
 * holds the image both as the "data" Bitmap extra and as the Uri of getData().
 */
public class PhotoPickerTools {
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3023;

	private static PhotoPickerTools instance = null;

	/** The file the camera writes to, set when the camera is chosen. */
	public static File mCurrentPhotoFile;

	private Activity activity;

	private PhotoPickerTools(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Binds the tools to activity; a later call binds them to the new activity.
	 */
	public static void init(Activity activity) {
		instance = new PhotoPickerTools(activity);
	}

	public static PhotoPickerTools getInstance() {
		return instance;
	}

	public static File getCurrentPhotoFile() {
		return mCurrentPhotoFile;
	}

	/**
	 * Asks whether to take a photo or to choose one from the gallery.
	 */
	public void doPickPhotoAction() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "Take photo", "Choose from gallery" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							doTakePhoto();
						} else {
							doPickPhotoFromGallery();
						}
					}
				}).show();
	}

	private void doTakePhoto() {
		File dir = new File(FileManager.getSaveFilePath(activity));
		dir.mkdirs();
		mCurrentPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		activity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		putCropExtras(intent);
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Crops file to a square; the result comes back as 3021 and is also written over file.
	 */
	public void doCropPhoto(File file) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		putCropExtras(intent);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	private void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
	}
}

/*
 * Lets the user edit their own profile: their name, company details, portrait and company image.
 * onCreateView binds the widgets and keeps the view hidden until a FreeAsyncTask has loaded the
 * person info into mPersonAo and doOnSuccess has copied it into the fields. Tapping either image
 * stores a marker in head and opens PhotoPickerTools; onActivityResult uses that marker to decide
 * whether a gallery or camera result becomes headBitmap or logoBitmap. The save button in
 * setNavigation writes any newly picked bitmaps to files and sends their paths with all the field
 * texts through set_my_info. The password row pushes EditPasswordFragment.
 */
package com.example.freeproject.fragment.my;

import BitmapTools.BitmapTools;

import PhotoPicker.PhotoPickerTools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.NavigationController;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.util.FreeProjectUtil;
import com.gdtfair.app.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EditContentFragment extends BaseFragment {
	CircleImageViewB content_edit_fragment_head;// 头像
	ImageView content_edit_fragment_company_head;// 头像
	EditText content_edit_fragment_name;// 名字
	EditText content_edit_fragment_company_name;// 公司名字
	EditText content_edit_fragment_company_de;// 公司描述
	EditText content_edit_fragment_company_linkman;// 姓名
	EditText content_edit_fragment_company_phone;
	EditText content_edit_fragment_company_area;// 地区
	RelativeLayout content_edit_fragment_password;// 密码

	/**
	 * Written by doInBackground and read by doOnSuccess; the task passes its data through this
	 * field instead of through its return value, which is always null.
	 */
	PersonAo mPersonAo;

	/**
	 * Replaced with fresh options on every camera decode in getBitmapFormSDCrad.
	 */
	private BitmapFactory.Options opt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.content_edit_fragment,
				container, false);
		// Initialised with the main activity here so that the click handlers below can call
		// PhotoPickerTools.getInstance().
		PhotoPickerTools.init(getMainActivity());
		content_edit_fragment_head = (CircleImageViewB) view
				.findViewById(R.id.content_edit_fragment_head);
		content_edit_fragment_company_head = (ImageView) view
				.findViewById(R.id.content_edit_fragment_company_head);
		content_edit_fragment_name = (EditText) view
				.findViewById(R.id.content_edit_fragment_name);
		content_edit_fragment_company_name = (EditText) view
				.findViewById(R.id.content_edit_fragment_company_name);
		content_edit_fragment_company_de = (EditText) view
				.findViewById(R.id.content_edit_fragment_company_de);
		content_edit_fragment_company_linkman = (EditText) view
				.findViewById(R.id.content_edit_fragment_company_linkman);
		content_edit_fragment_company_phone = (EditText) view
				.findViewById(R.id.content_edit_fragment_company_phone1);
		content_edit_fragment_company_area = (EditText) view
				.findViewById(R.id.content_edit_fragment_company_area);
		content_edit_fragment_password = (RelativeLayout) view
				.findViewById(R.id.content_edit_fragment_password);
		content_edit_fragment_password
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditPasswordFragment mEditPasswordFragment = new EditPasswordFragment();
						getNavigationController().push(mEditPasswordFragment);
					}
				});
		content_edit_fragment_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 111 marks the portrait and 222 the company image; onActivityResult reads this
				// value to route the picked bitmap to the matching field and view.
				head = 111;
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		content_edit_fragment_company_head
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						head = 222;
						PhotoPickerTools.getInstance().doPickPhotoAction();
					}
				});
		// Hidden until doOnSuccess has filled every field and makes it visible again.
		view.setVisibility(View.GONE);
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {
				// The object argument is ignored; all values come from mPersonAo.member_info,
				// which doInBackground set.
				content_edit_fragment_name
						.setText(mPersonAo.member_info.user_name);
				content_edit_fragment_company_name
						.setText(mPersonAo.member_info.user_enterprise_name);
				content_edit_fragment_company_de
						.setText(mPersonAo.member_info.user_enterprise_tags);
				content_edit_fragment_company_linkman
						.setText(mPersonAo.member_info.linkman);
				content_edit_fragment_company_phone
						.setText(mPersonAo.member_info.telephone);
				content_edit_fragment_company_area
						.setText(mPersonAo.member_info.address);
				getApplication().DisplayImage(
						mPersonAo.member_info.user_portrait_url.b,
						content_edit_fragment_head);
				getApplication().DisplayImage(
						mPersonAo.member_info.user_enterprise_image_url.t,
						content_edit_fragment_company_head);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			protected Object doInBackground() throws Exception {
				mPersonAo = APIManager.getInstance().get_person_info();
				return null;
			}
		};
		task.execute();
		return view;
	}

	/**
	 * Starts at -1, so a pick result that arrives before either image is tapped is assigned to
	 * neither bitmap.
	 */
	int head = -1;
	/**
	 * Both bitmaps stay null until a pick succeeds; while null, save sends an empty path for that
	 * image.
	 */
	Bitmap headBitmap;
	Bitmap logoBitmap;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick does nothing, so the images already shown stay as they are.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PhotoPickerTools.PHOTO_PICKED_WITH_DATA: // picked from the gallery
				ContentResolver resolver = getActivity()
						.getContentResolver();

				Uri originalUri = data.getData();
				// If decoding throws or fails, photo stays null and any earlier pick for that
				// image is kept.
				Bitmap photo = null;
				try {
					photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (photo == null) {
					break;
				}
				if (head == 111) {
					this.headBitmap = photo;
					content_edit_fragment_head.setImageBitmap(photo);
				} else if (head == 222) {
					this.logoBitmap = photo;
					content_edit_fragment_company_head.setImageBitmap(photo);
				}
				break;
			case PhotoPickerTools.CAMERA_WITH_DATA: // taken with the camera into the current photo file
				// Decodes the file that PhotoPickerTools names as its current photo file, rather
				// than reading anything from the intent data.
				Bitmap bmap = getBitmapFormSDCrad(PhotoPickerTools
						.getCurrentPhotoFile().getAbsolutePath());
				if (head == 111) {
					this.headBitmap = bmap;
					content_edit_fragment_head.setImageBitmap(bmap);
				} else if (head == 222) {
					this.logoBitmap = bmap;
					content_edit_fragment_company_head.setImageBitmap(bmap);
				}
				break;
			}
		}
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes at half
	 * size if either side is over 2000 px. The stream is reopened because the first pass has used
	 * it up. The result is then rotated by the degree read from the file. For example, 3264x2448
	 * decodes at 1632x1224, while 1920x1080 decodes at full size. Any IOException is logged and
	 * null is returned.
	 */
	private Bitmap getBitmapFormSDCrad(String PicturePath) {
		Bitmap b = null;
		opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha channel, which is half the size of the
		// default ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try {
			InputStream iss = new FileInputStream(PicturePath);
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(iss, null, opt);
			iss.close();
			int mImageWidth = opt.outWidth;
			int mImageHeight = opt.outHeight;
			// Only a single halving is applied, so a 5000 px side still decodes at 2500 px.
			if (mImageWidth > 2000 || mImageHeight > 2000) {
				opt.inSampleSize = 2;
			}
			opt.inJustDecodeBounds = false;
			InputStream iss1 = new FileInputStream(PicturePath);
			b = BitmapFactory.decodeStream(iss1, null, opt);
			iss1.close();
			int rotatedDegree = FreeProjectUtil.readPictureDegree(PicturePath);
			b = FreeProjectUtil.rotateBitmap(b, rotatedDegree);
		} catch (IOException e) {
			Log.e("HeadColorView", e.toString());
		}
		return b;
	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void setNavigation() {
		// 取得 NavigationController
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});

		setCentreText(getString(R.string.navigation_title_edit), null);
		// The save button builds a new task on each tap; the keyboard is dismissed before the task
		// starts.
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2,
				getString(R.string.edit_save), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								// The result is cast to Boolean. On true a toast is shown and the
								// MY tab is selected; on false nothing is shown.
								if ((Boolean) object) {
									Toast.makeText(
											getActivity(),
											getString(R.string.tips_update_person_success),
											Toast.LENGTH_SHORT).show();
									getNavigationController().selectTab(
											NavigationController.SelectTabKey.MY, false);

								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								// Empty paths stand for "no new image picked", which lets the
								// server call run even when neither image changed.
								String headPath = "";
								String logoPath = "";
								if (headBitmap != null) {
									headPath = BitmapTools
											.getInstance().saveBitmapToSDCard(
													headBitmap).getSavePath();
								}
								// The company image is saved under a fixed file name, while the
								// portrait uses saveBitmapToSDCard without a name.
								if (logoBitmap != null) {
									logoPath = BitmapTools
											.getInstance().saveBitmapToSDCardByFileName(
													logoBitmap, "ScienToolsLogo.png").getSavePath();
								}
								// Sends the image paths and the six text fields in this fixed
								// argument order; the texts are read when the task runs, not when
								// the button is tapped.
								return APIManager
										.getInstance()
										.set_my_info(
												headPath,
												content_edit_fragment_name
														.getText().toString(),
												logoPath,
												content_edit_fragment_company_name
														.getText().toString(),
												content_edit_fragment_company_de
														.getText().toString(),
												content_edit_fragment_company_linkman
														.getText().toString(),
												content_edit_fragment_company_phone
														.getText().toString(),
												content_edit_fragment_company_area
														.getText().toString());
							}
						};
						getMainActivity().KeyBoardCancle();
						task.execute();
					}
				});
		getNavigationController().reSetNavigationEnd();
	}
}

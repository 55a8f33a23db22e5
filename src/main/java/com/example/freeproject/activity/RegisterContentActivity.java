/*
 * Lets a newly registered user add an avatar, a company logo and contact details, then sends them
 * together with the stored user name in one background call. The head field records which picker
 * was opened last, so the shared onActivityResult knows which bitmap and view to update. On
 * confirm, the picked bitmaps are saved to files, and the paths go with the text fields to
 * set_my_info. Every call to finish reports RedisterSuccess, and the hardware back key is
 * swallowed.
 */
package com.example.freeproject.activity;

import BitmapTools.BitmapTools;

import PhotoPicker.PhotoPickerTools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class RegisterContentActivity extends BaseActivity{
	EditText register_content_company_name,register_content_company_description,
	register_content_link_man,register_content_phone,register_content_link_address;
	ImageView register_content_company_imageview,back_imageview;
	CircleImageViewB register_content_head_imageview;
	TextView register_content_confirm,register_content_pass,head_textview;
	/**
	 * Starts at -1 and is set to 111 by the avatar text or 222 by the logo image before the picker
	 * opens. onActivityResult uses it to route the returned bitmap.
	 */
	int head = -1;
	/**
	 * Each stays null until that image is picked. A null bitmap means no file is saved for it and
	 * its path argument stays at its initial value.
	 */
	Bitmap headBitmap,logoBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_content_activity);
		// Initialised with this activity before any getInstance call in the click handlers below.
		PhotoPickerTools.init(this);
		register_content_confirm = (TextView)findViewById(R.id.register_content_confirm);
		register_content_pass = (TextView)findViewById(R.id.register_content_pass);
		head_textview = (TextView)findViewById(R.id.ddsssdsdsdsdsd);
		register_content_head_imageview = (CircleImageViewB)findViewById(R.id.register_content_head_imageview);
		// Shows the photo_tips image until an avatar is picked.
		register_content_head_imageview.setImageBitmap(BitmapTools.getInstance().getBitmapFromSawResourceById(this, R.drawable.photo_tips));
		register_content_company_imageview = (ImageView)findViewById(R.id.register_content_company_imageview);
		back_imageview = (ImageView)findViewById(R.id.aaaaaaaaaaaaaaa);
		register_content_company_name = (EditText)findViewById(R.id.register_content_company_name);
		register_content_company_description = (EditText)findViewById(R.id.register_content_company_description);
		register_content_link_man = (EditText)findViewById(R.id.register_content_link_man);
		register_content_phone = (EditText)findViewById(R.id.register_content_phone);
		register_content_link_address = (EditText)findViewById(R.id.register_content_link_address);
		head_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				head = 111;
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		
		register_content_company_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				head = 222;
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		
		register_content_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterContentActivity.this.finish();
			}
		});
		
		back_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterContentActivity.this.finish();
			}
		});
		
		register_content_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FreeAsyncTask<Void, Void, Object> getAsyncTask = new FreeAsyncTask<Void, Void, Object>(RegisterContentActivity.this, true) {
					@Override
					protected void doOnSuccess(Object object) {
						// The result is unboxed as a Boolean. Only true closes the screen, and
						// finish then reports RedisterSuccess.
						if ((Boolean)object) {
							RegisterContentActivity.this.finish();
						}
					}
					
					@Override
					protected Object doInBackground() throws Exception {
						String headPath = "";
						String logoPath = "";
						// The bitmaps are written inside doInBackground, so the file work happens
						// in the task. The logo uses the fixed name ScienToolsLogo.png, while the
						// avatar uses saveBitmapToSDCard's own naming.
						if (headBitmap!=null) {
							headPath = BitmapTools.getInstance().saveBitmapToSDCard(headBitmap).getSavePath();
						}
						if (logoBitmap!=null) {
							logoPath = BitmapTools.getInstance().saveBitmapToSDCardByFileName(logoBitmap, "ScienToolsLogo.png").getSavePath();
						}
						return APIManager.getInstance().set_my_info(headPath, ((FreeApplication)getApplication()).username, 
								logoPath, register_content_company_name.getText().toString(), 
								register_content_company_description.getText().toString(), register_content_link_man.getText().toString(),
								register_content_phone.getText().toString(), register_content_link_address.getText().toString());
					}
				};
				
				// canSend becomes true if any one of company name, contact, phone or address is
				// non-empty. For example, with only the phone filled the request is sent. With
				// only the description filled, canSend stays false and the R.string.one dialog
				// appears.
				boolean canSend = false;
				if (register_content_company_name.getText().toString().length()>0) {
					canSend = true;
				}else if (register_content_link_man.getText().toString().length()>0) {
					canSend = true;
				}
				if (register_content_phone.getText().toString().length()>0) {
					canSend = true;
				}
				if (register_content_link_address.getText().toString().length()>0) {
					canSend = true;
				}
				
				if (canSend) {
					getAsyncTask.execute();
				}else {
					showMessageDialog(getString(R.string.one));
				}
				
			}
		});
	}

	@Override
	public void finish() {
		// Reported for skip, for the back image and for a confirmed upload alike. RegisterActivity
		// therefore treats any close of this screen as a finished registration.
		this.setResult(LoginActivity.RedisterSuccess);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves both images unchanged.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			switch (requestCode) {
			case PhotoPickerTools.PHOTO_PICKED_WITH_DATA: { // 剪切图片返回
				// The picked image arrives as a Bitmap in the "data" extra.
				bitmap = (Bitmap) data.getParcelableExtra("data");

				// A head value other than 111 or 222 leaves both bitmaps and both views unchanged.
				if (head == 111) {
					headBitmap = bitmap;
					register_content_head_imageview.setImageBitmap(bitmap);
				}else if (head == 222) {
					logoBitmap = bitmap;
					register_content_company_imageview.setImageBitmap(bitmap);
				}

				break;
			}
			case PhotoPickerTools.CAMERA_WITH_DATA: {
				// A camera result passes the current photo file on to cropping. Only the
				// PHOTO_PICKED_WITH_DATA branch stores a bitmap.
				PhotoPickerTools.getInstance().doCropPhoto(PhotoPickerTools.mCurrentPhotoFile);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing KEYCODE_BACK means the hardware back key never leaves this
		// screen; only skip, the back image and a successful confirm close it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}

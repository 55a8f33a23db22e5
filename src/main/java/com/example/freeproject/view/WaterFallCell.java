/*
 * A card for one product in a waterfall list. It inflates its layout once, and setData then binds
 * a HomeProductionAo to the name, counts, timing label, images and publisher row. The like and buy
 * buttons send a product_set request and, on success, flip the ao's flag and repaint the button in
 * place. The sell button opens an InquireDialog instead. getContext() must be a MainActivity,
 * because image loading and the request tasks cast it.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.fragment.home.InquireDialog;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class WaterFallCell extends LinearLayout {

	Context mContext;
	ImageView imageView;
	ImageView cell_waterfall_imageView_url_icon;
	ImageView cell_waterfall_imageView_like;
	ImageView home_buy_img;
	ImageView home_sell_img;
	TextView day_textview;
	TextView cell_waterfall_name;
	TextView home_buy_txt;
	TextView cell_waterfall_imageView_url;
	TextView cell_waterfall_buy_count;
	TextView cell_waterfall_cell_count;
	TextView cell_waterfall_like_count;

	CircleImageViewB cell_waterfall_user_head;
	TextView cell_waterfall_user_name;
	TextView cell_waterfall_user_description;
	LinearLayout home_buy_ly;
	LinearLayout home_sell_ly;
	LinearLayout cell_waterfall_imageView_url_ly;
	LinearLayout cell_waterfall_user_layout;

	public WaterFallCell(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this cell as the root puts the layout's views directly inside the cell,
		// so the findViewById calls below can find them.
		inflater.inflate(R.layout.cell_waterfall, this);

		imageView = (ImageView) findViewById(R.id.cell_waterfall_imageView);
		cell_waterfall_user_head = (CircleImageViewB) findViewById(R.id.cell_waterfall_user_head);
		cell_waterfall_imageView_url_icon = (ImageView) findViewById(R.id.cell_waterfall_imageView_url_icon);
		cell_waterfall_imageView_like = (ImageView) findViewById(R.id.cell_waterfall_imageView_like);
		home_buy_img = (ImageView) findViewById(R.id.home_buy_img);
		home_sell_img = (ImageView) findViewById(R.id.home_sell_img);
		day_textview = (TextView) findViewById(R.id.day_textview);
		home_buy_txt = (TextView) findViewById(R.id.home_buy_txt);
		cell_waterfall_name = (TextView) findViewById(R.id.cell_waterfall_name);
		cell_waterfall_imageView_url = (TextView) findViewById(R.id.cell_waterfall_imageView_url);
		cell_waterfall_buy_count = (TextView) findViewById(R.id.cell_waterfall_buy_count);
		cell_waterfall_cell_count = (TextView) findViewById(R.id.cell_waterfall_cell_count);
		cell_waterfall_like_count = (TextView) findViewById(R.id.cell_waterfall_like_count);

		cell_waterfall_user_name = (TextView) findViewById(R.id.cell_waterfall_user_name);
		cell_waterfall_user_description = (TextView) findViewById(R.id.cell_waterfall_user_description);
		home_buy_ly = (LinearLayout) findViewById(R.id.home_buy_ly);
		home_sell_ly = (LinearLayout) findViewById(R.id.home_sell_ly);
		cell_waterfall_imageView_url_ly = (LinearLayout) findViewById(R.id.cell_waterfall_imageView_url_ly);
		cell_waterfall_user_layout = (LinearLayout) findViewById(R.id.cell_waterfall_user_layout);

	}

	public void setData(final HomeProductionAo ao) {
		cell_waterfall_name.setText(ao.name);
		cell_waterfall_imageView_url.setText(ao.source);

		// Appending "" turns each stat into a String, so setText receives text whatever the stat's
		// numeric type.
		cell_waterfall_buy_count.setText(ao.buy_stat + "");
		cell_waterfall_cell_count.setText(ao.sell_stat + "");
		cell_waterfall_like_count.setText(ao.collect_stat + "");

		// A verified value of 9 hides the label but keeps its space; 1 shows the fixed homeday1
		// text; any other value shows a remaining-time text.
		if (ao.verified == 9) {
			day_textview.setVisibility(View.INVISIBLE);
		} else {
			day_textview.setVisibility(View.VISIBLE);
			if (ao.verified == 1) {
				day_textview.setText(getContext().getString(R.string.homeday1));

			} else {
				// The first of day, hour and minute that parses as a positive integer fills the **
				// placeholder, followed by the matching unit suffix; second is used as it is when
				// none of them is positive. Example: day "0" and hour "3" give homeday2 with 3 and
				// the hour suffix. If all four are null, the label keeps its previous text.
				if (ao.day != null && Integer.valueOf(ao.day) > 0) {
					day_textview.setText(getContext().getString(R.string.homeday2).replace("**", ao.day)
							+ getContext().getString(R.string.homeday2_day));

				} else if (ao.hour != null && Integer.valueOf(ao.hour) > 0) {
					day_textview.setText(getContext().getString(R.string.homeday2).replace("**", ao.hour)
							+ getContext().getString(R.string.homeday2_hour));
				} else if (ao.minute != null && Integer.valueOf(ao.minute) > 0) {
					day_textview.setText(getContext().getString(R.string.homeday2).replace("**", ao.minute)
							+ getContext().getString(R.string.homeday2_minute));
				} else if (ao.second != null) {
					day_textview.setText(getContext().getString(R.string.homeday2).replace("**", ao.second)
							+ getContext().getString(R.string.homeday2_second));
				}

			}
		}

		((FreeApplication) ((MainActivity) getContext()).getApplication()).DisplayImage(ao.source_icon_url,
				cell_waterfall_imageView_url_icon);

		((FreeApplication) ((MainActivity) getContext()).getApplication()).DisplayImage(ao.image_url, imageView, true);

		if (ao.image_width != null) {

			try {
				// Sizes the image height to a column half the screen wide minus 10 pixels, keeping
				// the aspect ratio. Example: a 1080 pixel screen gives 530, and an 800x1200 image
				// gives p 0.6625 and h 795. A width that is not a number leaves the height
				// unchanged.
				float w = (float) ((getResources().getDisplayMetrics().widthPixels / 2.0) - 10);

				float p = w / Float.valueOf(ao.image_width);
				int h = (int) (p * Float.valueOf(ao.image_height));

				imageView.getLayoutParams().height = h;

			} catch (NumberFormatException e) {
			}
		}

		// An empty source hides the source row.
		if (ao.source.length() < 1) {
			cell_waterfall_imageView_url_ly.setVisibility(View.GONE);
		} else {
			cell_waterfall_imageView_url_ly.setVisibility(View.VISIBLE);
		}

		// The publisher row is shown only for a non-empty name, and its portrait is loaded from
		// publisher_portrait_url.t.
		if (ao.publisher_name != null && ao.publisher_name.length() > 0) {
			cell_waterfall_user_layout.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) getContext()).getApplication()).DisplayImage(
					ao.publisher_portrait_url.t, cell_waterfall_user_head);
			cell_waterfall_user_name.setText(ao.publisher_name);
		} else {
			cell_waterfall_user_layout.setVisibility(View.GONE);
		}

		if (ao.is_collect) {
			cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_on);
		} else {
			cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_off);
		}

		cell_waterfall_imageView_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The collect request (type "3") is sent only when FreeApplication.LoginFirst
				// returns false.
				if (!FreeApplication.LoginFirst(mContext)) {

					FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(
							(MainActivity) getContext(), false) {
						@Override
						protected void doOnSuccess(Object object) {
							BaseAo baseAo = (BaseAo) object;
							if (baseAo.success) {

								ao.is_collect = !ao.is_collect;

								if (ao.is_collect) {
									Toast.makeText(getContext(),
											getContext().getString(R.string.tips_add_wantsort_success),
											Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(getContext(),
											getContext().getString(R.string.tips_cancle_wantsort_success),
											Toast.LENGTH_SHORT).show();
								}

								// The icon is repainted here because this callback is where the
								// cell learns the new state.
								if (ao.is_collect) {
									cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_on);
								} else {
									cell_waterfall_imageView_like.setImageResource(R.drawable.home_like_icon_off);
								}

							}
						}

						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().product_set(ao.id, "3");
						}
					};

					freeAsyncTask.execute();

				}

			}
		});

		// Any other pro_type leaves the label with whatever text it already had.
		if (ao.pro_type == 1) {
			home_buy_txt.setText("我卖");
		} else if (ao.pro_type == 2) {
			home_buy_txt.setText("我买");
		}

		// When the card is bound, the highlighted look needs both is_buy and pro_type 2; after a
		// successful toggle below, it follows is_buy alone.
		if (ao.is_buy && ao.pro_type == 2) {
			home_buy_ly.setBackgroundColor(getResources().getColor(R.color.theme_button));
			home_buy_img.setImageResource(R.drawable.home_buy_icon_on);
			home_buy_txt.setTextColor(getResources().getColor(R.color.background_white));
		} else {
			home_buy_ly.setBackgroundColor(getResources().getColor(R.color.background_white));
			home_buy_img.setImageResource(R.drawable.home_buy_icon_off);
			home_buy_txt.setTextColor(getResources().getColor(R.color.background_home_select));
		}

		home_buy_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!FreeApplication.LoginFirst(mContext)) {

					FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(
							(MainActivity) getContext(), true) {
						@Override
						protected void doOnSuccess(Object object) {
							BaseAo baseAo = (BaseAo) object;
							if (baseAo.success) {

								ao.is_buy = !ao.is_buy;

								if (ao.is_buy) {

									String tips;
									// Names longer than five characters are cut to five plus "..."
									// before filling the *** placeholder.
									if (ao.name.length() > 5) {
										tips = getContext().getString(R.string.tips_add_wantbuy_success).replace("***",
												ao.name.substring(0, 5) + "...");
									} else {
										tips = getContext().getString(R.string.tips_add_wantbuy_success).replace("***",
												ao.name);
									}
									Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(getContext(),
											getContext().getString(R.string.tips_cancle_wantbuy_success),
											Toast.LENGTH_SHORT).show();
								}

								if (ao.is_buy) {
									home_buy_ly.setBackgroundColor(getResources().getColor(R.color.theme_button));
									home_buy_img.setImageResource(R.drawable.home_buy_icon_on);
									home_buy_txt.setTextColor(getResources().getColor(R.color.background_white));
								} else {
									home_buy_ly.setBackgroundColor(getResources().getColor(R.color.background_white));
									home_buy_img.setImageResource(R.drawable.home_buy_icon_off);
									home_buy_txt.setTextColor(getResources().getColor(R.color.background_home_select));
								}

							}
						}

						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().product_set(ao.id, "1");
						}
					};

					// The buy request (type "1") is sent only while the product is not marked as
					// sold.
					if (!ao.is_sell) {
						freeAsyncTask.execute();
					}

				}
			}
		});

		home_sell_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The sell row sends no request; it opens an inquiry dialog for this product id.
				InquireDialog alertDialog = new InquireDialog(mContext, ao.id);
				alertDialog.show();
			}
		});
	}

	/**
	 * Looks the publisher row up again; this is the same view held in cell_waterfall_user_layout.
	 */
	public void setUserOnClickListener(OnClickListener o) {
		((LinearLayout) findViewById(R.id.cell_waterfall_user_layout)).setOnClickListener(o);
	}

	/**
	 * The same listener goes on the cell and on its main image, so taps on the image also reach
	 * it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		imageView.setOnClickListener(l);
	}

	public void setOnResourceCliekListener(OnClickListener o) {
		cell_waterfall_imageView_url_ly.setOnClickListener(o);
	}
}

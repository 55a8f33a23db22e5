/*
 * Shows a pop-up of three action buttons at the last touch point, over a full-size background
 * image, and sends product state changes to the server when a button is tapped. onTouchEvent
 * records the touch position. showSmartButtonView lays the button child out around that position
 * and wires the buy, sell and collect actions for one HomeProductionAo, and hideSmartButtonView
 * collapses it again. Children are placed only by these explicit layout calls, because onLayout
 * does nothing. A successful server reply flips the matching flag on the shared ao, shows a toast
 * and calls the Refresh callback.
 */
package com.example.freeproject.view;

import ScienHttp.ScException;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.gdtfair.app.R;

public class SmartTouchView extends ViewGroup {

	/**
	 * Position of the most recent touch in this view's coordinates; showSmartButtonView centres
	 * the button on it.
	 */
	float lastX = 0;
	float lastY = 0;

	SmartTouchButton touchButton;
	ImageView backgroundView;

	GotoApply gotoApply;
	Refresh refresh;

	public interface GotoApply {
		void action();
	}

	public SmartTouchView(Context context) {
		super(context);
		initView();
	}

	public SmartTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The background is added first and the button second, so child 0 is the background and child
	 * 1 is the button; every getChildAt(1) here relies on that order.
	 */
	private void initView() {
		backgroundView = new ImageView(getContext());
		backgroundView.setImageResource(R.drawable.smart_bg);
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		backgroundView.setVisibility(View.GONE);

		touchButton = new SmartTouchButton(getContext());
		addView(touchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on ACTION_DOWN keeps the rest of that gesture from reaching this method,
		// so these keep the point where the last unhandled touch began.
		lastX = event.getX();
		lastY = event.getY();

		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A raw 300 used as a MeasureSpec carries no mode bits, so it reads as UNSPECIFIED with
		// size 300; the clamping in showSmartButtonView assumes the same 300 pixel extent.
		getChildAt(1).measure(300, 300);
	}

	/**
	 * Forces the measured size to the screen width and the given height; the next measure pass
	 * replaces it through super.onMeasure.
	 */
	public void setH(int h) {
		setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, h);
	}

	public boolean showed = false;

	public void showSmartButtonView(final HomeProductionAo ao) {

		int w = getChildAt(1).getMeasuredWidth() / 2;
		int h = getChildAt(1).getMeasuredHeight() / 2;

		// Rectangle centred on the touch, reaching half the button's measured size to each side.
		// Example: a 300x300 button and a touch at (100, 800) in a 1080x1600 view give (-50, 650,
		// 250, 950).
		int showX = (int) (lastX - w);
		int showY = (int) (lastY - h);
		int showX2 = (int) (lastX + w);
		int showY2 = (int) (lastY + h);

		// The centred style is used only when the rectangle fits strictly inside the view;
		// otherwise the touch's quadrant picks a corner style. In the example showX is negative,
		// 100 is under 540 and 800 is not under 800, so leftBottom is chosen.
		if (showX > 0 && showY > 0 && showX2 < getMeasuredWidth() && showY2 < getMeasuredHeight()) {
			touchButton.changeLocation(SmartTouchButton.ShowType.centre);
		} else

		if (lastX < getMeasuredWidth() / 2) {

			if (lastY < getMeasuredHeight() / 2) {
				touchButton.changeLocation(SmartTouchButton.ShowType.leftTop);
			} else {
				touchButton.changeLocation(SmartTouchButton.ShowType.leftBottom);
			}
		} else {
			if (lastY < getMeasuredHeight() / 2) {
				touchButton.changeLocation(SmartTouchButton.ShowType.rightTop);
			} else {
				touchButton.changeLocation(SmartTouchButton.ShowType.rightBottom);
			}
		}

		// Push the rectangle back inside the view edge by edge; the example becomes (0, 650, 300,
		// 950).
		if (showX < 0) {
			showX = 0;
			showX2 = w * 2;
		}
		if (showY < 0) {
			showY = 0;
			showY2 = h * 2;
		}
		if (showX + 300 > getMeasuredWidth()) {
			showX = getMeasuredWidth() - 300;
			showX2 = getMeasuredWidth();
		}
		if (showY + 300 > getMeasuredHeight()) {
			showY = getMeasuredHeight() - 300;
			showY2 = getMeasuredHeight();
		}

		getChildAt(1).layout(showX, showY, showX2, showY2);
		showed = true;
		backgroundView.setVisibility(View.VISIBLE);

		backgroundView.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

		// Each icon mirrors the ao's current flag. Every listener hides the pop-up first. Success
		// handlers call refresh without a null check, so setRefresh must be called before any
		// request can succeed.
		touchButton.setButtonImageAndOnClickListener(ao.is_buy ? R.drawable.buy_icon : R.drawable.unbuy_icon,
				ao.is_sell ? R.drawable.sell_icon : R.drawable.unsell_icon,
				ao.is_collect ? R.drawable.like_icon : R.drawable.unlike_icon, new OnClickListener() {

					@Override
					public void onClick(View v) {

						hideSmartButtonView();

						FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(
								(MainActivity) getContext(), true) {
							@Override
							protected void doOnSuccess(Object object) {
								BaseAo baseAo = (BaseAo) object;
								if (baseAo.success) {

									ao.is_buy = !ao.is_buy;

									if (ao.is_buy) {

										String tips;
										// Names longer than five characters are cut to five plus
										// "...", e.g. "Sunflower" becomes "Sunfl...", before
										// filling the *** placeholder.
										if (ao.name.length() > 5) {
											tips = getContext().getString(R.string.tips_add_wantbuy_success).replace("***", ao.name.substring(0, 5) + "...");
										} else {
											tips = getContext().getString(R.string.tips_add_wantbuy_success).replace("***", ao.name);
										}
										Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(getContext(), getContext().getString(R.string.tips_cancle_wantbuy_success), Toast.LENGTH_SHORT).show();
									}

									refresh.go();

								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(ao.id, "1");
							}
						};
						
						// The buy request (type "1") is sent only while the product is not marked
						// as sold; otherwise the tap just closes the pop-up.
						if (!ao.is_sell) {
							freeAsyncTask.execute();
						}
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {

						hideSmartButtonView();

						FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>((MainActivity) getContext(), true) {
							@Override
							protected void doOnSuccess(Object object) {
								BaseAo baseAo = (BaseAo) object;
								if (baseAo.success) {

									ao.is_sell = !ao.is_sell;

									if (ao.is_sell) {

										String tips;
										if (ao.name.length() > 5) {
											tips = getContext().getString(R.string.tips_add_wantsell_success).replace("***", ao.name.substring(0, 5) + "...");
										} else {
											tips = getContext().getString(R.string.tips_add_wantsell_success).replace("***", ao.name);
										}
										Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(getContext(), getContext().getString(R.string.tips_cancle_wantsell_success), Toast.LENGTH_SHORT).show();
									}

									refresh.go();

								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(ao.id, "2");
							}

							@Override
							public boolean handlerException(ScException e) {
								boolean handler = false;
								// Only this error code is treated as handled, and only when a
								// gotoApply callback is set; any other exception is reported as
								// unhandled.
								if (e.getErrID() == 52013140 && gotoApply != null) {
									gotoApply.action();
									handler = true;
								}
								return handler;
							}
						};
						// The sell request (type "2") is sent only while the product is not marked
						// as bought.
						if (!ao.is_buy) {
							freeAsyncTask.execute();
						}

					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSmartButtonView();

						FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(
								(MainActivity) getContext(), true) {
							@Override
							protected void doOnSuccess(Object object) {
								BaseAo baseAo = (BaseAo) object;
								if (baseAo.success) {

									ao.is_collect = !ao.is_collect;

									if (ao.is_collect) {
										Toast.makeText(
												getContext(),
												getContext().getString(R.string.tips_add_wantsort_success),
												Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(
												getContext(),
												getContext().getString(R.string.tips_cancle_wantsort_success),
												Toast.LENGTH_SHORT).show();
									}

									refresh.go();

								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().product_set(ao.id, "3");
							}
						};

						freeAsyncTask.execute();

					}
				});

	}

	public void setGotoApply(GotoApply gotoApply) {
		this.gotoApply = gotoApply;
	}

	public void setRefresh(Refresh refresh) {
		this.refresh = refresh;
	}

	public interface Refresh {
		void go();
	}

	public void hideSmartButtonView() {
		// A zero-size layout makes the button take no space until the next showSmartButtonView.
		getChildAt(1).layout(0, 0, 0, 0);
		showed = false;
		backgroundView.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

}

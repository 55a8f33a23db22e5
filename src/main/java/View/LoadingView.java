/*
 * Inflates a loading layout into this RelativeLayout, captions it "Loading...", and drives a
 * stepped animation on its image. startAnimation loads the animation resource, forces a 500 ms
 * duration and a 12-step interpolator, and stopAnimation clears it. The image field is set only by
 * the constructor's inflation, so both calls do nothing if the layout lacks that image id.
 */
package View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuquan.zhu.scientools.R;

/**
 * 框架loading view
 */
public class LoadingView extends RelativeLayout {

	private ImageView loading_Img;
	private TextView loading_Txt;

	public LoadingView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scien_tool_view_dialog_loading, this);
		loading_Img = (ImageView) findViewById(R.id.scien_tool_view_dialog_loading_view);
		loading_Txt = (TextView) findViewById(R.id.scien_tool_view_dialog_loading_text);
		loading_Txt.setText("Loading...");
	}

	public void startAnimation() {
		if (loading_Img != null) {
			Animation mLoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scien_tool_loading_progress_anim);
			// Overrides whatever duration the animation resource declares.
			mLoadingAnimation.setDuration(500);
			mLoadingAnimation.setInterpolator(new Interpolator() {
				private final int frameCount = 12;

				@Override
				public float getInterpolation(float input) {
					// Floors progress to whole twelfths, so the image jumps in 12 discrete steps
					// instead of moving smoothly; e.g. input 0.49 gives floor(5.88) = 5, so 5/12 ≈
					// 0.417.
					return (float) Math.floor(input * frameCount) / frameCount;
				}
			});
			loading_Img.startAnimation(mLoadingAnimation);
		}

	}

	public void stopAnimation() {
		if (loading_Img != null) {
			loading_Img.clearAnimation();
		}
	}

}

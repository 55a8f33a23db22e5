/*
 * Runs a demonstration set of property animations on a view through the nineoldandroids library.
 * Eight one-second ObjectAnimators start at once on translation, scale, alpha and rotation. The
 * pivot is then moved three times, and ViewPropertyAnimator calls are queued last. init creates
 * the single instance.
 */
package EvraRo;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import android.view.View;

public class AnimationManager {
	private static AnimationManager instance = null;

	public static synchronized void init() {
		if (instance == null) {
			instance = new AnimationManager();
		}
	}

	public AnimationManager getInstance() {
		return instance;
	}

	public void Animation(View view) {

		// 移动动画。
		ObjectAnimator.ofFloat(view, "translationX",
				new float[] { 0, 50, -50, 0 }).setDuration(1000).start();
		// Four keyframes split the run into three equal segments of the animated fraction: 0 to
		// 50, 50 to -50, then -50 to 0.
		ObjectAnimator.ofFloat(view, "translationY",
				new float[] { 0, 50, -50, 0 }).setDuration(1000).start();
		// 放大，缩小。
		ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1, 2, 1 })
				.setDuration(1000).start();
		ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1, 2, 1 })
				.setDuration(1000).start();
		// 渐变透明度的动画
		ObjectAnimator.ofFloat(view, "alpha", new float[] { 1, 0, 1 })
				.setDuration(1000).start();

		// 3D XY图片翻转。
		ObjectAnimator.ofFloat(view, "rotationX", new float[] { 0, 180, 0 })
				.setDuration(1000).start();
		ObjectAnimator.ofFloat(view, "rotationY", new float[] { 0, 180, 0 })
				.setDuration(1000).start();

		// 旋转动画。
		ObjectAnimator.ofFloat(view, "rotation", new float[] { 0, 180, 0 })
				.setDuration(1000).start();

		// 轴心到左上角
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		// 轴心到中心
		ViewHelper.setPivotX(view, view.getWidth() / 2.0F);
		ViewHelper.setPivotY(view, view.getHeight() / 2.0F);
		// 轴心到右下角
		ViewHelper.setPivotX(view, view.getWidth());
		ViewHelper.setPivotY(view, view.getHeight());

		// animate returns one shared animator per view, so these calls build a single two-second
		// animation.
		ViewPropertyAnimator.animate(view).setDuration(2000);
		ViewPropertyAnimator.animate(view).alpha(0); // 动画执行到最后的alpha为0
		ViewPropertyAnimator.animate(view).alpha(1);
		ViewPropertyAnimator.animate(view).x(100).y(100);
		ViewPropertyAnimator.animate(view).x(0).y(0);
		ViewPropertyAnimator.animate(view).rotationYBy(360);
	}
}

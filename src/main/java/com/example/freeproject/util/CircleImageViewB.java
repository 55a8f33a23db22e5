package com.example.freeproject.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round ImageView: whatever image is set is drawn clipped to the largest circle that fits the
 * view.
 */
public class CircleImageViewB extends ImageView {
	private Path clipPath = new Path();

	public CircleImageViewB(Context context) {
		super(context);
	}

	public CircleImageViewB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageViewB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

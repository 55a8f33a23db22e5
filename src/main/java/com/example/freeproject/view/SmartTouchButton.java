/*
 * Floating menu of three image buttons that are placed by hand. setButtonImageAndOnClickListener
 * gives each button its image and click handler. changeLocation arranges the three in a pattern
 * chosen by ShowType, inside a fixed 300 by 300 pixel box.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gdtfair.app.R;

// 三个按钮的浮动菜单，按位置摆放
public class SmartTouchButton extends ViewGroup {
	
	public enum ShowType {
		leftTop, rightTop, leftBottom, rightBottom, centre
	}
	
	ImageView smart_touch_button_buy;
	ImageView smart_touch_button_sell;
	ImageView smart_touch_button_like;

	public SmartTouchButton(Context context) {
		super(context);
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.smart_touch_button, this);
		
		smart_touch_button_buy = (ImageView) findViewById(R.id.smart_touch_button_buy);
		smart_touch_button_sell = (ImageView) findViewById(R.id.smart_touch_button_sell);
		smart_touch_button_like = (ImageView) findViewById(R.id.smart_touch_button_like);
	}
	
	// 设置按钮的点击，及图片
	public void setButtonImageAndOnClickListener(int buyImage, int sellImage, int likeImage, OnClickListener buyListener, OnClickListener sellListener, OnClickListener likeListener){
		smart_touch_button_buy.setImageResource(buyImage);
		smart_touch_button_buy.setOnClickListener(buyListener);
		smart_touch_button_sell.setImageResource(sellImage);
		smart_touch_button_sell.setOnClickListener(sellListener);
		smart_touch_button_like.setImageResource(likeImage);
		smart_touch_button_like.setOnClickListener(likeListener);
	}
	
	// 改变位置
	public void changeLocation(ShowType showType){
		// Each child gets a 100 by 100 box. getChildAt assumes the inflated layout adds at least
		// three direct children, in order 0, 1, 2. In centre, child 1 sits top middle from x 100
		// to 200, and children 0 and 2 sit 60 pixels lower on the left and right.
		if(showType == ShowType.centre){
			getChildAt(1).layout(100, 0, 200, 100); 
			getChildAt(0).layout(0, 60, 100, 160);
			getChildAt(2).layout(200, 60, 300, 160);
		} else if(showType == ShowType.leftBottom){
			getChildAt(0).layout(40, 40, 140, 140);
			getChildAt(1).layout(150, 70, 250, 170);
			getChildAt(2).layout(180, 180, 280, 280);
		} else if(showType == ShowType.rightBottom){
			getChildAt(0).layout(40, 180, 140, 280);
			getChildAt(1).layout(70, 70, 170, 170);
			getChildAt(2).layout(180, 40, 280, 140);
		} else if(showType == ShowType.leftTop){
			getChildAt(0).layout(130, 130, 230, 230);
			getChildAt(1).layout(160, 20, 260, 120);
			getChildAt(2).layout(20, 130, 120, 230);
		} else if(showType == ShowType.rightTop){
			getChildAt(0).layout(170, 170, 270, 270);
			getChildAt(1).layout(70, 140, 170, 240);
			getChildAt(2).layout(40, 40, 140, 140);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 调用父类的测量后，固定为 300x300
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These are raw pixels, not dp, so the box keeps the same pixel size as the coordinates in
		// changeLocation on every screen density.
		this.setMeasuredDimension(300, 300);
	}

	/**
	 * Because this does nothing, a layout pass never moves the children; until changeLocation runs
	 * they keep the zero bounds of a view that has not been laid out.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子视图的位置由 changeLocation 设置
	}
}

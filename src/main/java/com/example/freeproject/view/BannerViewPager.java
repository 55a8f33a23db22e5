package com.example.freeproject.view;

import WaterFallListView.MultiColumnListView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The banner pager in the header of the home waterfall list. While a touch moves more across than
 * down, the list is kept from taking it, so horizontal swipes turn the pages.
 */
public class BannerViewPager extends ViewPager {
	private MultiColumnListView listView;
	private float downX;
	private float downY;

	public BannerViewPager(Context context) {
		super(context);
	}

	public void setListView(MultiColumnListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				listView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// A mostly vertical move is left to the list, which then scrolls.
				if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
					listView.requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				listView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}

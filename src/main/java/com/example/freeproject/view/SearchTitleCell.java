/*
 * Search list row that shows either a group header or a content entry for a SearchAo, picked by
 * the mode passed to setSearchTitleCellMoed. Both layouts live in one inflated view and the mode
 * sets which one is visible, so one cell can be rebound in either mode. In Group mode, whether a
 * click listener is given also decides between a clickable white header and a plain grey one.
 */
package com.example.freeproject.view;

import Tools.ScienTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.freeproject.api.ao.SearchAo;
import com.gdtfair.app.R;

public class SearchTitleCell extends LinearLayout {
	
	public enum SearchTitleCellMoed {
		Group, Content
	}
	
	RelativeLayout mTitleGroup;
	RelativeLayout mTitleContent;
	TextView mContentTextView;
	TextView cell_search_title_group_textView;
	ImageView cell_search_title_layout_adpater1;
	TextView cell_search_title_layout_adpater2;
	
	public SearchTitleCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_search_title, this);
		mTitleGroup = (RelativeLayout) findViewById(R.id.cell_search_title_group);
		mTitleContent = (RelativeLayout) findViewById(R.id.cell_search_title_content);
		mContentTextView = (TextView) findViewById(R.id.cell_search_title_content_textView);
		cell_search_title_group_textView = (TextView) findViewById(R.id.cell_search_title_group_textView);
		cell_search_title_layout_adpater1 = (ImageView) findViewById(R.id.cell_search_title_layout_adpater1);
		cell_search_title_layout_adpater2 = (TextView) findViewById(R.id.cell_search_title_layout_adpater2);
	}
	
	/**
	 * ao must not be null in either mode, since ao.name is read; l may be null.
	 */
	public void setSearchTitleCellMoed(SearchTitleCellMoed mode, SearchAo ao, OnClickListener l){
		if(mode == SearchTitleCellMoed.Group){
			mTitleGroup.setVisibility(View.VISIBLE);
			mTitleContent.setVisibility(View.GONE);
			// 加载数据
			cell_search_title_group_textView.setText(ao.name);
			
			// With a listener the group text is hidden and the second adapter view shown in its
			// place, and the whole cell takes the clicks.
			if(l!=null){
				// 白色
				mTitleGroup.setBackgroundColor(getResources().getColor(R.color.background_white));
				cell_search_title_group_textView.setVisibility(View.GONE);
				cell_search_title_layout_adpater2.setVisibility(View.VISIBLE);
				setOnClickListener(l);
				
				// Both branches set the same 40dp height. Only the padding differs: 4dp top and
				// bottom here, against 3dp on top, right and bottom in the grey branch.
				ViewGroup.LayoutParams lp = mTitleGroup.getLayoutParams();
				lp.height = ScienTools.getInstance().Dp2Px(40.0f);
				mTitleGroup.setPadding(ScienTools.getInstance().Dp2Px(10.0f), ScienTools.getInstance().Dp2Px(4.0f), ScienTools.getInstance().Dp2Px(10.0f), ScienTools.getInstance().Dp2Px(4.0f));
				
			} else {
				// 灰色
				mTitleGroup.setBackgroundColor(getResources().getColor(R.color.background_grey1));
				cell_search_title_group_textView.setVisibility(View.VISIBLE);
				// Clears a listener left on a reused cell by an earlier bind that had one.
				setOnClickListener(null);
				
				ViewGroup.LayoutParams lp = mTitleGroup.getLayoutParams();
				lp.height = ScienTools.getInstance().Dp2Px(40.0f);
				mTitleGroup.setPadding(ScienTools.getInstance().Dp2Px(10.0f), ScienTools.getInstance().Dp2Px(3.0f), ScienTools.getInstance().Dp2Px(3.0f), ScienTools.getInstance().Dp2Px(3.0f));
				cell_search_title_layout_adpater1.setVisibility(View.GONE);
				cell_search_title_layout_adpater2.setVisibility(View.GONE);
			}
			
		} 
		else {
			mTitleGroup.setVisibility(View.GONE);
			mTitleContent.setVisibility(View.VISIBLE);
			// 加载数据
			mContentTextView.setText(ao.name);
			// In Content mode the listener goes on the text view and replaces a cell-level listener
			// left by an earlier Group call.
			setOnClickListener(l);
			mContentTextView.setOnClickListener(l);
		} 
	}

}

/*
 * List row that shows one smart-search suggestion, with the whole row clickable.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gdtfair.app.R;

// 搜索界面：智能搜索条目
public class SearchSmartCell extends LinearLayout {
	
	TextView cell_search_smart_textview;
	
	public SearchSmartCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_search_smart, this);
		cell_search_smart_textview = (TextView) findViewById(R.id.cell_search_smart_textview);
	}
	
	/**
	 * word replaces the *** marker in the search_search_word string, so it must not be null; the
	 * listener goes on the whole row.
	 */
	public void setData(String word, OnClickListener l){
		// 加载数据
		cell_search_smart_textview.setText(getResources().getString(R.string.search_search_word).replace("***", word));
		this.setOnClickListener(l);
	}

}

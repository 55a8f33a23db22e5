/*
 * List row that shows a searched user's name and avatar.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.ao.SearchUserAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class SearchUserCell extends LinearLayout {

	TextView cell_friend_name;
	TextView cell_friend_c;
	CircleImageViewB cell_friend_imageview;

	public SearchUserCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_user, this);
		cell_friend_name = (TextView) findViewById(R.id.cell_friend_name);
		cell_friend_c = (TextView) findViewById(R.id.cell_friend_c);
		cell_friend_imageview = (CircleImageViewB) findViewById(R.id.cell_friend_imageview);
	}

	/**
	 * ao must not be null, since it is logged first, and the context must be a MainActivity for
	 * the image loader cast. With a null head URL the image view is left untouched, so a reused
	 * cell keeps its previous avatar.
	 */
	public void setData(SearchUserAo ao) {
		Log.i("cp_guang_getUser_item", ao.toString());
		// 加载数据
		cell_friend_name.setText(ao.user_name);
		// 下载图
		if(ao.user_head_url!=null){
			((FreeApplication) ((MainActivity) getContext()).getApplication())
					.DisplayImage(ao.user_head_url, cell_friend_imageview);
		}
	}
}

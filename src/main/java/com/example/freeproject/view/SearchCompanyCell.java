package com.example.freeproject.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.ao.SearchCompanyAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

/**
 * A row for one company search result, showing its name and logo.
 */
public class SearchCompanyCell extends LinearLayout {

	TextView cell_friend_name;
	TextView cell_friend_c;
	CircleImageViewB cell_friend_imageview;

	public SearchCompanyCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_company, this);

		cell_friend_name = (TextView) findViewById(R.id.cell_friend_name);
		cell_friend_c = (TextView) findViewById(R.id.cell_friend_c);
		cell_friend_imageview = (CircleImageViewB) findViewById(R.id.cell_friend_imageview);
	}

	/**
	 * ao must not be null, because it is logged before use, and the context must be a
	 * MainActivity. With a null logo the image view is cleared.
	 */
	public void setData(SearchCompanyAo ao) {
		Log.i("cp_guang_getCom_item", ao.toString());
		// 加载数据
		cell_friend_name.setText(ao.company_name);
		// 下载图像
		if(ao.logo!=null){
			((FreeApplication) ((MainActivity) getContext()).getApplication())
					.DisplayImage(ao.logo, cell_friend_imageview);
		}else{
			cell_friend_imageview.setImageBitmap(null);
		}
	}
}

/*
 * Renders one category row. The constructor inflates cell_category, hides the category image and
 * keeps the name and the selection indicator. setdata writes the name, and setSelected swaps the
 * indicator drawable.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.freeproject.api.ao.CategoryAo;
import com.gdtfair.app.R;

public class CategoryCell extends RelativeLayout {
	ImageView cell_category_img;
	ImageView cell_category_select;
	TextView cell_category_name;

	public CategoryCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_category, this);
		cell_category_img = (ImageView) findViewById(R.id.cell_category_img);

		// The image view is hidden right after lookup, and nothing in this class shows it again.
		cell_category_img.setVisibility(View.GONE);
		cell_category_select = (ImageView) findViewById(R.id.cell_category_select);

		cell_category_name = (TextView) findViewById(R.id.cell_category_name);

	}

	/**
	 * c must be non-null. Only category_name is displayed.
	 */
	public void setdata(CategoryAo c) {
		cell_category_name.setText(c.category_name);
	}

	/**
	 * Only the indicator image reflects s. super.setSelected is not called, so the view's own
	 * selected state does not change.
	 */
	@Override
	public void setSelected(boolean s) {
		if (s) {
			cell_category_select.setImageResource(R.drawable.report_on);
		} else {
			cell_category_select.setImageResource(R.drawable.report_off);
		}

	}

}

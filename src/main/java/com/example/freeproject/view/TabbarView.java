/*
 * A vertical tab item: an icon above a label, whose icon and text colour switch between an
 * unselected look and a selected look. The constructor reads both icons from styled XML attributes
 * and stores them at index 0 (unselected) and index 1 (selected). The initial state, selectStype
 * and setClose all read from that list.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gdtfair.app.R;

import java.util.ArrayList;

public class TabbarView extends LinearLayout {

	ImageView imageView;
	TextView textView;
	public boolean select = false;
	ArrayList<Drawable> drawable = new ArrayList<Drawable>();


	public TabbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 10, 0, 5);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView = new ImageView(getContext());
		textView = new TextView(getContext());
		this.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		((LayoutParams) imageView.getLayoutParams()).gravity = Gravity.CENTER;
		this.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Both children then get weight 2, so the icon and the label share the spare vertical
		// space equally.
		textView.setGravity(Gravity.CENTER);

		((LayoutParams) imageView.getLayoutParams()).weight = 2;
		((LayoutParams) textView.getLayoutParams()).weight = 2;

		// The icon list is filled only here, so selectStype and setClose need the view to be built
		// with attributes; without them the list is empty.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabbarView);

			CharSequence text = typedArray.getText(R.styleable.TabbarView_android_text);
			if (text != null) {
				textView.setText(text);
			}


			// This local shadows the field, so the public select field stays false until
			// selectStype is called.
			boolean select = typedArray.getBoolean(R.styleable.TabbarView_tabIsSelected, false);
			Drawable unselectedDrawable = typedArray.getDrawable(R.styleable.TabbarView_tabIconUnselected);
			Drawable selectedDrawable = typedArray.getDrawable(R.styleable.TabbarView_tabIconSelected);
			drawable.add(unselectedDrawable);
			drawable.add(selectedDrawable);
			if (select) {
				imageView.setImageDrawable(drawable.get(1));
				textView.setTextColor(getResources().getColor(R.color.fontcolor_selected));
			} else {
				imageView.setImageDrawable(drawable.get(0));
				textView.setTextColor(getResources().getColor(R.color.fontcolor_unselect));
			}
			
			typedArray.recycle();
		}

	}
	
	public void selectStype(boolean select) {
		if (select) {
			imageView.setImageDrawable(drawable.get(1));
			textView.setTextColor(getResources().getColor(R.color.fontcolor_selected));
		} else {
			imageView.setImageDrawable(drawable.get(0));
			textView.setTextColor(getResources().getColor(R.color.fontcolor_unselect));
		}

		this.select = select;
	}

	public void setOpen() {
		// Replaces the icon with a fixed close image; setClose restores the unselected icon
		// whatever the selection state.
		imageView.setImageResource(R.drawable.create_x);
	}

	public void setClose() {
		imageView.setImageDrawable(drawable.get(0));
	}

	public void setWhiteTextColor() {
		textView.setTextColor(getResources().getColor(R.color.fontcolor_white));
	}
}

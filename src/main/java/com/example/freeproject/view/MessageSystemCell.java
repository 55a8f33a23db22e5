/*
 * Shows one system message row. The constructor inflates cell_message_system and finds four views.
 * setData fills the title, the body text and a time formatted from mess_time by
 * ScienTools.getTimeForUnix.
 */
package com.example.freeproject.view;

import Tools.ScienTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.api.ao.SystemmessageAo;
import com.gdtfair.app.R;

public class MessageSystemCell extends LinearLayout {
	ImageView mSystemImg;
	TextView mSystemTitle;
	TextView mSystemTime;
	TextView mSystemDescription;

	public MessageSystemCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_message_system, this);
		// mSystemImg is looked up but never changed in this class, so it shows whatever the layout
		// defines.
		mSystemImg = (ImageView) findViewById(R.id.cell_message_system_img);
		mSystemTitle = (TextView) findViewById(R.id.cell_message_system_title);
		mSystemTime = (TextView) findViewById(R.id.cell_message_system_time);
		mSystemDescription = (TextView) findViewById(R.id.cell_message_system_description);
	}

	/**
	 * ao must be non-null. If mess_time is a String, it must parse as a whole number or
	 * Long.valueOf throws NumberFormatException.
	 */
	public void setData(SystemmessageAo ao) {
		mSystemTitle.setText(ao.title);
		mSystemDescription.setText(ao.message);
		mSystemTime.setText(ScienTools.getTimeForUnix(Long
				.valueOf(ao.mess_time)));
	}
}

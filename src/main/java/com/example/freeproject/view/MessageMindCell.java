/*
 * Shows one notification row from an IntentmessageAo, styled by the nested MessageMindCellType.
 * setMessageType always sets the sender avatar from from_head_pic.b, the time from mess_time via
 * ScienTools.getTimeForUnix, and the title. It then shows or hides the product image and message
 * text by type. Buy and Sort are handled identically. follow hides the product image, and message
 * is the only type that shows the message text.
 */
package com.example.freeproject.view;

import Tools.ScienTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.ao.IntentmessageAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class MessageMindCell extends LinearLayout {

	ImageView mProductImg;
	CircleImageViewB mHeadImg;
	TextView mMindName;
	TextView mMindTime;
	TextView mMindDesription;

	public MessageMindCell(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_message_mind, this);
		mHeadImg = (CircleImageViewB) findViewById(R.id.cell_message_mind_head_img);
		mProductImg = (ImageView) findViewById(R.id.cell_message_mind_product_img);
		mMindName = (TextView) findViewById(R.id.cell_message_mind_name);
		mMindTime = (TextView) findViewById(R.id.cell_message_mind_time);
		mMindDesription = (TextView) findViewById(R.id.cell_message_mind_desription);
	}

	/**
	 * ao and ao.from_head_pic must be non-null. If mess_time is a String, it must hold a whole
	 * number or Long.valueOf throws NumberFormatException. A null t matches no branch and leaves
	 * every view unchanged.
	 */
	public void setMessageType(MessageMindCellType t, IntentmessageAo ao) {
		if (t == MessageMindCellType.Buy) {// 买
			// Visibility is set in every branch because a reused cell otherwise keeps the
			// visibility left by a previous type.
			mProductImg.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.imgs, mProductImg);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.from_head_pic.b,
					mHeadImg);
			mMindTime.setText(ScienTools.getTimeForUnix(Long
					.valueOf(ao.mess_time)));
			mMindName.setText(ao.title);
			mMindDesription.setVisibility(View.GONE);
		} else if (t == MessageMindCellType.Sort) {// 分类
			mProductImg.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.imgs, mProductImg);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.from_head_pic.b,
					mHeadImg);
			mMindTime.setText(ScienTools.getTimeForUnix(Long
					.valueOf(ao.mess_time)));
			mMindName.setText(ao.title);
			mMindDesription.setVisibility(View.GONE);
		} else if (t == MessageMindCellType.follow) {// 关注
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.from_head_pic.b,
					mHeadImg);
			// Hiding the image here also stops a cell last used for Buy, Sort or message from
			// showing its old picture, since no new image is loaded.
			mProductImg.setVisibility(View.GONE);
			mMindTime.setText(ScienTools.getTimeForUnix(Long
					.valueOf(ao.mess_time)));
			mMindName.setText(ao.title);
			mMindDesription.setVisibility(View.GONE);
		} else if (t == MessageMindCellType.message) {// 留言
			mProductImg.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.imgs, mProductImg);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.from_head_pic.b,
					mHeadImg);
			mMindTime.setText(ScienTools.getTimeForUnix(Long
					.valueOf(ao.mess_time)));
			mMindName.setText(ao.title);
			// Only this branch shows the description, so every other branch hides it explicitly.
			mMindDesription.setVisibility(View.VISIBLE);
			mMindDesription.setText(ao.message);
		}
	}

	/**
	 * Constants are compared only with == in setMessageType. A new constant needs its own branch
	 * there, or cells of that type are left unfilled.
	 */
	public static enum MessageMindCellType {
		Buy, Sort, follow, message;
	}
}

package com.example.freeproject.adapter;

import Tools.ScienTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.ao.NoteAo;
import com.gdtfair.app.R;

import java.util.List;

/**
 * One row per note, in the order of the list given to setData. The list itself is kept, so a
 * removal from it shows after notifyDataSetChanged.
 */
public class NoteAdapter extends BaseAdapter {
	private Context context;
	private List<NoteAo> data;

	public NoteAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<NoteAo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.note_list_item, parent, false);
		}
		NoteAo noteAo = data.get(position);
		((TextView) convertView.findViewById(R.id.note_item_name)).setText(noteAo.name);
		((TextView) convertView.findViewById(R.id.note_item_content)).setText(noteAo.content);
		// create_time is a Unix time, as the server sends it.
		((TextView) convertView.findViewById(R.id.note_item_time)).setText(ScienTools.getTimeForUnix(noteAo.create_time));
		((FreeApplication) context.getApplicationContext()).DisplayImage(noteAo.note_pic, (ImageView) convertView.findViewById(R.id.note_item_picture));
		return convertView;
	}
}

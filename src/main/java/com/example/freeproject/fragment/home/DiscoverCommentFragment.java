/*
 * Shows the discussion for one item, whose id and type come from the fragment's arguments.
 * loadData fetches a CommentList in the background into the commentList field.
 * ExpandableListViewAdapter shows each entry of its info list as a group, and the children of that
 * group are the list at the same index in comment. Every group is expanded and the list is then
 * given a fixed height that fits all rows. A group's comment button or a reply row stores a reply
 * target in fid and reply_user_id; the send button passes them to addComment, clears them and
 * reloads.
 */
package com.example.freeproject.fragment.home;

import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.CommentList;
import com.example.freeproject.api.ao.DiscussAo;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;

public class DiscoverCommentFragment extends BaseFragment {
	private ListView listView;
	/**
	 * Argument keys: BUNDLEIDKEYID names the item whose comments are fetched and posted to, and
	 * BUNDLEIDKEYTYPE its type, which is sent with each new comment.
	 */
	public static String BUNDLEIDKEYID = "BUNDLEIDKEYID";
	public static String BUNDLEIDKEYTYPE = "BUNDLEIDKEYTYPE";
	private TextView send_comment_tv;
	private EditText send_comment_ed;
	private ExpandableListView listview_expandable;
	/**
	 * fid and reply_user_id are null until a group's comment button or a child row is tapped, and
	 * again once that reply has been sent. addComment receives them as they are.
	 */
	private String fid;
	private String reply_user_id;
	/**
	 * Replaced by each loadData run on the background thread and read by the adapters; the delete
	 * handlers edit this list in place.
	 */
	private CommentList commentList;
	private CommentList secondList;
	/**
	 * Overwritten by every viewHolder that is built, so it holds the delete layout of the most
	 * recently inflated row.
	 */
	private LinearLayout home_delete_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.discover_comment_layout, null);
		listView = (ListView) view.findViewById(R.id.comment_list);
		listview_expandable = (ExpandableListView) view.findViewById(R.id.listview_expandable);
		send_comment_tv = (TextView) view.findViewById(R.id.send_comment_tv);
		send_comment_ed = (EditText) view.findViewById(R.id.send_comment_ed);
		// Must come after listview_expandable is looked up, since loadData sets that view's group
		// click listener at once and its success callback fills it.
		loadData();
		send_comment_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any non-empty text is sent, including text of only spaces; an empty field
					// only shows the please_input_discuss message.
					if(send_comment_ed.getText().toString().length()>0){
						// Nothing is sent unless FreeApplication.LoginFirst returns false, and in
						// that case the typed text stays in the field.
						if(!FreeApplication.LoginFirst(getActivity())){
							Toast.makeText(getActivity(), send_comment_ed.getText().toString(), Toast.LENGTH_SHORT).show();
							// The request runs inside this click handler; fid and reply_user_id
							// are null unless a comment button or reply row was tapped since the
							// last send.
							APIManager.getInstance().addComment(send_comment_ed.getText().toString(),getArguments().getString(BUNDLEIDKEYID),getArguments().getString(BUNDLEIDKEYTYPE),fid,reply_user_id);
							send_comment_ed.setText("");
							// Reached only after addComment returns; if it throws, the catch
							// blocks skip these lines, so the text, fid and reply_user_id are kept
							// for another try.
							fid = null;
							reply_user_id = null;
							// Refetches the whole list so the new comment appears; this builds a
							// new adapter and expands every group again.
							loadData();
						}
					}else {
						Toast.makeText(getActivity(), getString(R.string.please_input_discuss), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (InvalidNetworkException e) {
					e.printStackTrace();
				} catch (ScException e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	private void loadData() {
		// Returning false leaves the tap to ExpandableListView's default handling, which expands
		// or collapses the group; the listener is set again on every reload.
		listview_expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				return false;
			}
		});
		// When LoginFirst returns true nothing is fetched and the list keeps whatever adapter it
		// had.
		if(!FreeApplication.LoginFirst(getActivity())){
			FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
				@Override
				protected void doOnSuccess(Object object) {
					// A new adapter is made on every successful load, so expanded or collapsed
					// states from the previous one are not carried over.
					ExpandableListViewAdapter expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(),commentList);
					expandableListViewAdapter.notifyDataSetChanged();
					listview_expandable.setAdapter(expandableListViewAdapter);
					// Read before any expandGroup call, while each visible row of the new adapter
					// is a collapsed group, so this equals the number of groups.
					int groupCount = listview_expandable.getCount();

					// Groups are expanded first so that the height computed after this loop
					// includes every reply row.
					for (int i = 0; i < groupCount; i++) {
						listview_expandable.expandGroup(i);

					} setListViewHeightBasedOnChildren(listview_expandable);
				}
				@Override
				protected CommentList doInBackground() throws Exception {
					// Cleared before the request, so if getCommentMessage throws, commentList
					// stays null until the next successful load.
					commentList = null;
					commentList = APIManager.getInstance().getCommentMessage(getArguments().getString(BUNDLEIDKEYID));
					return commentList;
				}
			};
			task.execute();
		}
		
	}

	@Override
	public void setNavigation() {
		// Title and back button are set between reSetNavigationStart and reSetNavigationEnd; the
		// back button calls pop on the navigation controller.
		getNavigationController().reSetNavigationStart();
		setCentreText(getString(R.string.exhibition_hall_distribution), null);
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {

	}

	/**
	 * Flat list adapter over commentList.info, one row per top-level comment without replies; its
	 * row delete removes the entry from info only.
	 */
	class DiscoverCommentAdapter extends BaseAdapter {
		private viewHolder holder;
		private Context mContext;
		private CommentList mList;

		public DiscoverCommentAdapter(Context context, CommentList list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.info.size();
		}

		@Override
		public Object getItem(int position) {

			return mList.info.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_home_find_discuss, null);
				holder = new viewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			DiscussAo discussAo = mList.info.get(position);
			getApplication().DisplayImage(discussAo.user_headpic, holder.home_find_discuss_avatar);
			holder.home_find_discuss_author.setText(discussAo.user_name);
			holder.home_find_discuss_comment.setText(discussAo.content);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// create_time holds seconds as a decimal string; times 1000 gives the milliseconds
			// SimpleDateFormat.format expects, e.g. "1500000000" becomes 1500000000000. A
			// non-numeric value throws NumberFormatException.
			holder.home_find_discuss_time.setText(sdf.format(Long.parseLong(discussAo.create_time)*1000));
			holder.delete_comment_cancle_text.setTag(position);
			// A recycled row may come with the bar that a tap on its last comment hid.
			((View) holder.delete_comment_text.getParent()).setVisibility(View.VISIBLE);
			holder.delete_comment_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bar is hidden before deleteComment, so a failing call leaves it hidden
					// while the comment stays listed; position is the one captured when this row
					// was bound.
					try {
						((View) v.getParent()).setVisibility(View.GONE);
						APIManager.getInstance().deleteComment(commentList.info.get(position).id);
						commentList.info.remove(position);
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
					} catch (InvalidNetworkException e) {
						e.printStackTrace();
					} catch (ScException e) {
						e.printStackTrace();
					}
				}
			});
			holder.delete_comment_cancle_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((View) v.getParent()).setVisibility(View.GONE);
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches the views of one item_home_find_discuss row for both adapters; the constructor also
	 * writes the fragment's home_delete_layout field.
	 */
	class viewHolder {
		private ImageView home_find_discuss_avatar;
		private TextView home_find_discuss_author;
		private TextView home_find_discuss_time;
		private TextView home_find_discuss_comment;
		private TextView delete_comment_text; //删除
		private TextView delete_comment_cancle_text; //取消
		private TextView priase;
		private TextView comment;

		public viewHolder(View view) {
			home_find_discuss_avatar = (ImageView) view.findViewById(R.id.home_find_discuss_avatar);
			home_find_discuss_author = (TextView) view.findViewById(R.id.home_find_discuss_author);
			home_find_discuss_time = (TextView) view.findViewById(R.id.home_find_discuss_time);
			home_find_discuss_comment = (TextView) view.findViewById(R.id.home_find_discuss_comment);
			delete_comment_text = (TextView) view.findViewById(R.id.delete_comment_text);
			delete_comment_cancle_text = (TextView) view.findViewById(R.id.delete_comment_cancle_text);
			home_delete_layout = (LinearLayout) view.findViewById(R.id.home_delete_layout);
			priase = (TextView) view.findViewById(R.id.priase);
			comment = (TextView) view.findViewById(R.id.comment);
		}
	}
	class ChildHolder
	{
		private ListView listView;

		public ChildHolder(View convertView) {
			listView = (ListView) convertView.findViewById(R.id.comment_listview);
		}
	}
	/**
	 * Groups are commentList.info entries and children are commentList.comment lists; the two
	 * lists must match in length and order, since getChildrenCount and getChild index comment by
	 * group position.
	 */
	class ExpandableListViewAdapter extends BaseExpandableListAdapter{
		private Context mContext;
		private viewHolder holder;
		private CommentList mList;

		public ExpandableListViewAdapter(Context context,CommentList list){
			mContext = context;
			// mList is the fragment's commentList field, the same object that the delete handler
			// below edits through commentList.
			mList = commentList;
		}
		@Override
		public int getGroupCount() {
			return mList.info.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mList.comment.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mList.info.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mList.comment.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The comment object itself, so a group keeps its id (and its expanded state) when
			// a group before it is deleted.
			return mList.info.get(groupPosition).hashCode();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_home_find_discuss, null);
				holder = new viewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			// Final so that the comment button's listener reads the comment this group was bound
			// to.
			final DiscussAo discussAo = mList.info.get(groupPosition);
			getApplication().DisplayImage(discussAo.user_headpic, holder.home_find_discuss_avatar);
			holder.home_find_discuss_author.setText(discussAo.user_name);
			holder.home_find_discuss_comment.setText(discussAo.content);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Same seconds-to-milliseconds conversion as in the flat adapter.
			holder.home_find_discuss_time.setText(sdf.format(Long.parseLong(discussAo.create_time)*1000));
			holder.delete_comment_cancle_text.setTag(groupPosition);
			// A recycled row may come with the bar that a tap on its last comment hid.
			((View) holder.delete_comment_text.getParent()).setVisibility(View.VISIBLE);
			holder.delete_comment_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						((View) v.getParent()).setVisibility(View.GONE);
						// Removing the same index from both info and comment keeps replies with
						// their group; removing from one list alone would shift every later
						// group's replies onto its neighbour.
						APIManager.getInstance().deleteComment(commentList.info.get(groupPosition).id);
						commentList.info.remove(groupPosition);
						commentList.comment.remove(groupPosition);
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ConnectionException e) {
						e.printStackTrace();
					} catch (InvalidNetworkException e) {
						e.printStackTrace();
					} catch (ScException e) {
						e.printStackTrace();
					}
				}
			});
			holder.delete_comment_cancle_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((View) v.getParent()).setVisibility(View.GONE);
				}
			});
			holder.priase.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			holder.comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marks a reply to this group's comment: fid becomes its id and reply_user_id
					// its author, and nothing is sent until the send button is tapped.
					fid = discussAo.id;
					reply_user_id = discussAo.user_id;
				}
			});
			return convertView;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// A new layout and TextView are made on every call and convertView is never used, so
			// child rows are not recycled.
			final List<DiscussAo> childList = mList.comment.get(groupPosition);
			final DiscussAo ao = childList.get(childPosition);
			LinearLayout llLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llLayout.setOrientation(LinearLayout.VERTICAL);
			TextView textView = new TextView(mContext);
			textView.setTextColor(R.color.background_white);
			textView.setTag(childPosition);
			textView.setPadding(170, 25, 25, 25);
			SpannableStringBuilder builder = new SpannableStringBuilder(ao.user_name);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(121,15,18));
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Shows the author, the word 回复, the reply target and the content, with both names in
			// dark red through Html.fromHtml; names and content go into the markup as they are.
			textView.setText(Html.fromHtml("<font size=\"3\" color=\"#9D0000\">"+ao.user_name+"</font>回复<font size=\"3\" color=\"#9D0000\">"+ao.reply_name+"</font>: "+ao.content));
			llLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The 回复 prefix stays in the text that send posts unless the user deletes it;
					// fid takes the reply's pid, while a group tap uses the group comment's own
					// id.
					send_comment_ed.setText("回复"+ao.user_name);
					reply_user_id = ao.user_id;
					fid = ao.pid;
				}
			});
			return llLayout;
		}


		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable; taps on them go to the TextView's own click listener.
			return false;
		}

	}
	/**
	 * Sets the list's height to the sum of every row's natural height plus the dividers between
	 * rows; for an ExpandableListView the adapter lists groups and their visible children
	 * together, so expanded replies count.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built with no convertView and measured with specs of 0, which is
            // MeasureSpec.UNSPECIFIED, so it reports the height its content wants.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // E.g. three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}

/*
 * Shows the comments of one product as an expandable list: each top-level comment is a group row
 * and its replies are child rows, fetched for the id and link passed in the arguments. loadData
 * fetches the list into commentList on a background task and, on success, builds a new
 * ExpandableListViewAdapter over it and expands every group. The send button posts the typed text,
 * along with fid and reply_user_id when a reply tap set them, and reloads on success. Both the
 * fetch and the post run only when FreeApplication.LoginFirst returns false. Delete buttons in the
 * rows call the server and then remove the entry from commentList in place.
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
import android.util.Log;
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
import com.example.freeproject.api.ao.ProCommentList;
import com.example.freeproject.api.ao.ProDiscussAo;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

import java.util.List;

import org.json.JSONException;

public class ProductCommentFragment extends BaseFragment {
	/**
	 * BUNDLEKEY_ID identifies the product for both the fetch and the post, and BUNDLEKEY_LINK is
	 * passed to the fetch only.
	 */
	public final static String BUNDLEKEY_ID = "BUNDLEKEY_ID";
	public final static String BUNDLEKEY_TITLE = "BUNDLEKEY_TITLE";
	public static String BUNDLEIDKEYTYPE="BUNDLEIDKEYTYPE";
	public static String BUNDLEIDKEYID="BUNDLEIDKEYID";
	public final static String BUNDLEKEY_LINK = "BUNDLEKEY_LINK";

	private EditText send_comment_ed;
	private ListView listView;
	private TextView send_comment_tv;
	/**
	 * Replaced on each load and edited in place by the delete handlers; the expandable adapter
	 * reads this same object, so a removal shows once notifyDataSetChanged runs.
	 */
	private ProCommentList commentList;
	private ProCommentList secondList;
	private String reply_user_id;
	/**
	 * Each viewHolder constructor overwrites this, so it refers to the delete layout of the row
	 * inflated most recently.
	 */
	private LinearLayout home_delete_layout;
	private ExpandableListView listview_expandable;
	/**
	 * fid and reply_user_id are set when a reply button or reply row is tapped, and both are sent
	 * with the next post. A successful post clears them with the text, so the post after it is a
	 * comment of its own again.
	 */
	private String fid;
	/**
	 * Page number passed to getProCommentList on every load.
	 */
	int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.discover_comment_layout, null);
		listView = (ListView) view.findViewById(R.id.comment_list);
		listview_expandable = (ExpandableListView) view
				.findViewById(R.id.listview_expandable);

		send_comment_tv = (TextView) view.findViewById(R.id.send_comment_tv);
		send_comment_ed = (EditText) view.findViewById(R.id.send_comment_ed);
		setCentreText("更多评论", null);
		loadData();
		send_comment_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked, so text made only of spaces still counts as input;
				// an empty box gives a toast and nothing is posted.
				if (send_comment_ed.getText().toString().length() > 0) {

					// When LoginFirst returns true, nothing is sent and the text stays in the box.
					if (!FreeApplication.LoginFirst(getActivity())) {
						FreeAsyncTask task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								// Reloads the list from the server so the new comment appears,
								// then clears the input and the reply target.
								loadData();
								send_comment_ed.setText("");
								fid = null;
								reply_user_id = null;
							}

							@Override
							protected Object doInBackground() throws Exception {
								// Posts the box text as it is when the task runs; after a reply
								// tap that text starts with the prefix the tap put there. For a
								// plain comment fid and reply_user_id are null.
								return APIManager.getInstance()
										.product_comment(
												getArguments().getString(
														BUNDLEKEY_ID),
												send_comment_ed.getText()
														.toString(), fid,
												reply_user_id);
							}
						};
						getMainActivity().KeyBoardCancle();
						task.execute();
					}
				} else
					Toast.makeText(getActivity(),
							getString(R.string.please_input_discuss),
							Toast.LENGTH_SHORT).show();

			}
		});
		return view;
	}

	/**
	 * Registers the group click listener and then starts the fetch; it runs from onCreateView and
	 * again after each successful post, so every post rebuilds the adapter from a freshly fetched
	 * list.
	 */
	private void loadData() {
	
			
		listview_expandable
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false leaves the click to the list itself, so tapping a group
						// still expands or collapses it.
						return false;
					}

				});

		// When LoginFirst returns true nothing is fetched and the list keeps whatever adapter it
		// already had.
		if (!FreeApplication.LoginFirst(getActivity())) {
			FreeAsyncTask task = new FreeAsyncTask<Void, Void, Object>(
					getMainActivity(), true) {

				@Override
				protected void doOnSuccess(Object object) {
					// A new adapter per load; it reads commentList, which doInBackground has just
					// set.
					ExpandableListViewAdapter adapter = new ExpandableListViewAdapter(
							getActivity(), commentList);
					adapter.notifyDataSetChanged();
					listview_expandable.setAdapter(adapter);
					// With a new adapter every group starts collapsed, so the flat item count
					// equals the group count. It is read once before the loop because each
					// expandGroup adds that group's children to getCount: with 3 groups of 2
					// replies each, groupCount is 3 and getCount becomes 9 after the loop.
					int groupCount = listview_expandable.getCount();
					for (int i = 0; i < groupCount; i++) {
						listview_expandable.expandGroup(i);
					}
				}

				@Override
				protected ProCommentList doInBackground() throws Exception {
					commentList = null;
					// Kept in the field as well as returned, because doOnSuccess and the delete
					// handlers read commentList.
					commentList = APIManager.getInstance().getProCommentList(
							getArguments().getString(BUNDLEKEY_ID), pageIndex,
							getArguments().getString(BUNDLEKEY_LINK));

					Log.i("cp_pro_comment", commentList.toString());

					return commentList;
				}
			};
			task.execute();
		}
	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void setNavigation() {
		// The title and back button are set between reSetNavigationStart and reSetNavigationEnd;
		// the back button pops this fragment.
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

	/**
	 * Caches the views of an item_home_find_discuss row so a recycled row skips the lookups by id;
	 * both adapters keep it as the row's tag.
	 */
	class viewHolder {
		ImageView home_find_discuss_avatar;
		TextView home_find_discuss_author;
		TextView home_find_discuss_time;
		TextView home_find_discuss_comment;
		TextView delete_comment_text;
		TextView delete_comment_cancle_text;
		TextView priase;
		TextView comment;

		public viewHolder(View view) {
			home_find_discuss_avatar = (ImageView) view
					.findViewById(R.id.home_find_discuss_avatar);
			home_find_discuss_author = (TextView) view
					.findViewById(R.id.home_find_discuss_author);
			home_find_discuss_time = (TextView) view
					.findViewById(R.id.home_find_discuss_time);
			home_find_discuss_comment = (TextView) view
					.findViewById(R.id.home_find_discuss_comment);
			delete_comment_text = (TextView) view
					.findViewById(R.id.delete_comment_text);
			delete_comment_cancle_text = (TextView) view
					.findViewById(R.id.delete_comment_cancle_text);
			home_delete_layout = (LinearLayout) view
					.findViewById(R.id.home_delete_layout);
			priase = (TextView) view.findViewById(R.id.priase);
			comment = (TextView) view.findViewById(R.id.comment);
		}
	}

	/**
	 * Sizes a ListView to show every row at once. Each row is built with getView, measured with no
	 * size limit (measure(0, 0)), and the heights are summed, with one divider added between each
	 * pair: 4 rows of 120px with a 2px divider give 480 + 2 * 3 = 486px. A list with no adapter is
	 * left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	class ChildHolder {
		private ListView listView;

		public ChildHolder(View view) {
			listView = (ListView) view.findViewById(R.id.comment_listview);
		}
	}

	/**
	 * Flat adapter over the top-level comments only (mList.info), binding rows and deleting the
	 * same way as the group rows of ExpandableListViewAdapter, but with no replies.
	 */
	class DiscoverCommentAdapter extends BaseAdapter {
		private Context mContext;
		private ProCommentList mList;

		private viewHolder holder;

		public DiscoverCommentAdapter(Context context, ProCommentList list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ProDiscussAo temp;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_home_find_discuss, null);

				holder = new viewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			temp = mList.info.get(position);
			getApplication().DisplayImage(temp.member_headpic,
					holder.home_find_discuss_avatar);
			holder.home_find_discuss_author.setText(temp.member_name);
			holder.home_find_discuss_comment.setText(temp.comment);
			holder.home_find_discuss_time.setText(temp.comment_time);

			holder.delete_comment_cancle_text.setTag(position);
			// A recycled row may come with the bar that a tap on its last comment hid.
			((View) holder.delete_comment_text.getParent()).setVisibility(View.VISIBLE);
			// The listener keeps the position from this bind; notifyDataSetChanged after a removal
			// rebinds the rows, so their listeners get the shifted positions. The server call
			// comes before the local removal, and if it throws, the trace is printed and the entry
			// stays with its bar hidden.
			holder.delete_comment_text
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								((View) v.getParent()).setVisibility(View.GONE);
								APIManager.getInstance().deleteComment(
										commentList.info.get(position).comment_id);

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
			holder.delete_comment_cancle_text
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((View) v.getParent()).setVisibility(View.GONE);
						}
					});
			return convertView;
		}

	}

	/**
	 * Group i is commentList.info.get(i) and its children are commentList.comment.get(i); the two
	 * lists must keep the same length and order, which is why a delete removes the same index from
	 * both.
	 */
	class ExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private ProCommentList mList;

		private viewHolder holder;

		public ExpandableListViewAdapter(Context context, ProCommentList list) {
			mContext = context;
			// mList is taken from the fragment's commentList field, so removals made by the delete
			// handlers are what this adapter shows.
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
			// A child's id is its position within its group.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_home_find_discuss, null);

				holder = new viewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			final ProDiscussAo temp = mList.info.get(groupPosition);
			getApplication().DisplayImage(temp.member_headpic,
					holder.home_find_discuss_avatar);
			holder.home_find_discuss_author.setText(temp.member_name);
			holder.home_find_discuss_comment.setText(temp.comment);
			holder.home_find_discuss_time.setText(temp.comment_time);

			holder.delete_comment_cancle_text.setTag(groupPosition);
			// A recycled row may come with the bar that a tap on its last comment hid.
			((View) holder.delete_comment_text.getParent()).setVisibility(View.VISIBLE);
			// Hides the bar, asks the server to delete, then removes the group at the same index
			// from info and comment. On an exception the trace is printed and nothing is removed.
			holder.delete_comment_text
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								((View) v.getParent()).setVisibility(View.GONE);
								APIManager.getInstance().deleteComment(
										commentList.info.get(groupPosition).comment_id);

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
			holder.delete_comment_cancle_text
					.setOnClickListener(new View.OnClickListener() {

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
			// Makes the next post a reply to this top-level comment, with its comment_id as fid
			// and its author as reply_user_id; the prefix put in the box is sent as part of the
			// text.
			holder.comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					send_comment_ed.setText("回复" + temp.member_name);
					reply_user_id = temp.member_id;
					fid = temp.comment_id;
				}
			});
			return convertView;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Builds a new row on every call rather than reusing convertView; the row reads
			// "member 回复 reply_name: comment", with both names coloured dark red through
			// Html.fromHtml.
			List<ProDiscussAo> secondList = mList.comment.get(groupPosition);
			final ProDiscussAo temp = secondList.get(childPosition);
			LinearLayout llLayout=new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llLayout.setOrientation(LinearLayout.VERTICAL);
			TextView textView=new TextView(mContext);
			textView.setTextColor(R.color.background_white);
			textView.setTag(childPosition);
			// The 170px left padding sets reply text in from the left edge of the group rows.
			textView.setPadding(170, 25,25,25);

			SpannableStringBuilder style=new SpannableStringBuilder(temp.member_name);
			ForegroundColorSpan fcs0 = new ForegroundColorSpan(Color.rgb(121, 15, 18)); 
			style.setSpan(fcs0, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(Html.fromHtml("<font size=\"3\" color=\"#9D0000\">" + temp.member_name + "</font>回复<font size=\"3\" color=\"#9D0000\">"+temp.reply_name+"</font>: "+temp.comment));
			llLayout.addView(textView);
			// A tap on a reply sets fid to that reply's pid, where a tap on a group uses
			// comment_id; reply_user_id becomes the reply's author.
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					send_comment_ed.setText("回复" + temp.member_name);
					reply_user_id = temp.member_id;
					fid = temp.pid;
				}
			});
			
			return llLayout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are never selected by the list; taps reach the TextView's own listener
			// instead.
			return false;
		}

	}

}

/*
 * Shows the user's messages in two tabs that share one ListView: intent messages (selectID 1) and
 * system messages (selectID 0). It also has an inquiry tab that opens a WebViewActivity and an ad
 * banner loaded from NewAdConst.adViewUrl2. Every tab switch goes through choose(), which runs a
 * FreeAsyncTask for the chosen list; on success it restyles the two tabs, stores the result in
 * mMessageIntentList or mMessageSystemList and attaches a fresh adapter that reads that field. Row
 * clicks build argument Bundles and push product, user, category or message-detail fragments onto
 * the navigation controller. selectID is static, so the last chosen tab carries over to later
 * instances.
 */
package com.example.freeproject.fragment.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.WebViewActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.MessageIntentList;
import com.example.freeproject.api.ao.MessageSystemList;
import com.example.freeproject.fragment.AdWebViewFrament;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.fragment.home.ProductDetailFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.util.NewAdConst;
import com.example.freeproject.view.MessageMindCell;
import com.example.freeproject.view.MessageMindCell.MessageMindCellType;
import com.example.freeproject.view.MessageSystemCell;
import com.gdtfair.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MessageFragment extends BaseFragment {

	private TextView systemTab;
	private TextView mindTab;
	private TextView inquireTab;
	private ListView listview;

	// 根据标识来区分 系统，意向
	private static int selectID = -1;

	/**
	 * Result of the last intent-list fetch, shared by mindAdapter rows and by their click
	 * listeners, which look it up again by row position at click time.
	 */
	private MessageIntentList mMessageIntentList;
	/**
	 * Same role for the system list, read by systemAdapter and its row listeners.
	 */
	private MessageSystemList mMessageSystemList;
	
	/**
	 * Ad banner; DownloadTask sets its drawable and click handler once the image download
	 * finishes.
	 */
	private ImageView mAdImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.message_fragment,
				container, false);
		
		mAdImageView = (ImageView) view.findViewById(R.id.message_newAd_imageview);
		// The banner download runs on its own AsyncTask, independent of the list fetch that
		// choose() starts below.
		setAdImageView(mAdImageView, NewAdConst.adViewUrl2);
		
		systemTab = (TextView) view
				.findViewById(R.id.message_fragment_message_tab);
		mindTab = (TextView) view.findViewById(R.id.message_fragment_mind_tab);
		inquireTab = (TextView) view
				.findViewById(R.id.message_fragment_inquire_tab);
		listview = (ListView) view.findViewById(R.id.message_fragment_listview);
		// Because selectID is static, -1 is seen only when no instance has chosen a tab yet; it
		// then defaults to 1, the intent tab, and later instances reopen on whichever tab was
		// picked last.
		if (selectID == -1) {
			selectID = 1;
		}
		inquireTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A true result from FreeApplication.LoginFirst ends the click here; only a false
				// result opens the inquiry page, with its URL from APIManager and a localized
				// title as extras.
				if (FreeApplication.LoginFirst(getActivity())) {

				} else {
					Intent intent = new Intent(getMainActivity(),
							WebViewActivity.class);
					intent.putExtra("url", APIManager.getInstance()
							.getInquireMessageUrl());
					intent.putExtra("title",
							getString(R.string.inquire_webview_title));
					startActivity(intent);
				}
			}
		});

		systemTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab clicks only change selectID and refetch; the tab highlight changes only in
				// doOnSuccess, after the fetch returns.
				selectID = 0;

				choose();
			}
		});

		mindTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectID = 1;
				choose();
			}
		});

		// Loads the list for the current selectID so the screen opens on the remembered tab.
		choose();
		return view;
	}

	/**
	 * Refetches from the server on every call with no caching, and each success replaces the
	 * ListView's adapter. Any selectID other than 1 loads the system list. A true result from
	 * LoginFirst skips the fetch entirely.
	 */
	private void choose() {
		if (FreeApplication.LoginFirst(getActivity())) {

		} else {
			if (selectID == 1) {
				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
						getMainActivity(), true) {

					@Override
					protected void doOnSuccess(Object object) {
						setStyle(systemTab, false);
						setStyle(mindTab, true);
						// The list field is filled here, on the main thread, and the adapter is
						// attached after it, because getCount reads mMessageIntentList.info directly.
						mMessageIntentList = (MessageIntentList) object;
						listview.setAdapter(new mindAdapter());

					}

					@Override
					protected Object doInBackground() throws Exception {
						// 意向
						return APIManager.getInstance()
								.getIntenntMessage();
					}
				};
				task.execute();

			} else {

				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
						getMainActivity(), true) {

					@Override
					protected void doOnSuccess(Object object) {
						setStyle(systemTab, true);
						setStyle(mindTab, false);
						// Set here for the same reason: getCount reads mMessageSystemList.info.
						mMessageSystemList = (MessageSystemList) object;
						listview.setAdapter(new systemAdapter());

					}

					@Override
					protected Object doInBackground() throws Exception {
						// 系统消息
						return APIManager.getInstance()
								.getSystemMessage();
					}
				};
				task.execute();

			}
		}

	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setCentreText(getString(R.string.navigation_title_message), null);
		getNavigationController().reSetNavigationEnd();
	}

	/**
	 * Backgrounds are picked by view id: the system tab gets the left-edge drawables and every
	 * other tab the right-edge ones. Selected tabs get the theme_button text colour and unselected
	 * ones fontcolor_white. Example: setStyle(mindTab, true) gives back_right_on with
	 * theme_button.
	 */
	private void setStyle(TextView mTextView, boolean select) {
		if (select) {
			if (mTextView.getId() == R.id.message_fragment_message_tab) {
				mTextView.setBackgroundResource(R.drawable.back_left_on);
			} else {
				mTextView.setBackgroundResource(R.drawable.back_right_on);
			}
			mTextView.setTextColor(getResources().getColor(
					R.color.theme_button));
		} else {
			if (mTextView.getId() == R.id.message_fragment_message_tab) {
				mTextView.setBackgroundResource(R.drawable.back_left);
			} else {
				mTextView.setBackgroundResource(R.drawable.back_right);
			}
			mTextView
					.setTextColor(getResources().getColor(R.color.fontcolor_white));
		}
	}

	@Override
	public void reLoadView() {

	}

	// 意向adapter
	class mindAdapter extends BaseAdapter {

		public mindAdapter() {

		}

		@Override
		public int getCount() {
			return mMessageIntentList.info.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached by position in mMessageIntentList.info directly, not through
			// getItem, which returns null, or getItemId, which returns 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MessageMindCell mMessageMindCell;
			// convertView comes from this adapter's own earlier cells, since each setAdapter call
			// in choose resets the ListView's recycled views, so the cast matches.
			if (convertView == null) {
				mMessageMindCell = new MessageMindCell(getActivity());
			} else {
				mMessageMindCell = (MessageMindCell) convertView;
			}
			// type_son chooses both the cell style and the click target: 0, 4 and 6 open the
			// product, 1 the buyer's want-to-buy list, 2, 3 and 5 the user's profile, and 7 the
			// category list.
			int type = mMessageIntentList.info.get(position).type_son;
			// Clears any listener left from the row this recycled cell showed before; a type_son
			// outside 0 to 7 then leaves the row with no click action and no setMessageType call.
			mMessageMindCell.setOnClickListener(null);
			switch (type) {
			case 0:
				mMessageMindCell.setMessageType(MessageMindCellType.Sort,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ProductDetailFragment productDetailFragment = new ProductDetailFragment();
								Bundle bundle = new Bundle();
								// The list is read again at click time, so if a later fetch has
								// replaced mMessageIntentList, this position resolves against the
								// new data.
								bundle.putString(
										ProductDetailFragment.BUNDLEIDKEY,
										mMessageIntentList.info.get(position).product_target_id);
								productDetailFragment.setArguments(bundle);
								getNavigationController().push(
										productDetailFragment);
							}
						});

				break;
			case 1:
				mMessageMindCell.setMessageType(MessageMindCellType.Buy,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								LikeHomeFragemt mLikeHomeFragemt = new LikeHomeFragemt();
								Bundle bundle = new Bundle();
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYTITLE,
										getString(R.string.my_want_buy));
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE,
										"buy");
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE,
										mMessageIntentList.info.get(position).from_head_pic.t);
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT,
										mMessageIntentList.info.get(position).num);
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID,
										mMessageIntentList.info.get(position).person_target_id);
								// Person mode: the bundle carries personData plus the buyer's
								// picture, count and id, while case 7 below uses categoryData with
								// a category id instead.
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA,
										LikeHomeFragemt.personData);
								mLikeHomeFragemt.setArguments(bundle);
								getNavigationController().push(mLikeHomeFragemt);
							}
						});
				break;
			case 2:
				mMessageMindCell.setMessageType(MessageMindCellType.follow,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cases 2, 3 and 5 share this same handler, which opens the
								// profile of person_target_id.
								MyFragment mMyFragment = new MyFragment();
								Bundle b = new Bundle();
								b.putString(
										MyFragment.BUNDLEUSERIDKEY,
										mMessageIntentList.info.get(position).person_target_id);
								mMyFragment.setArguments(b);
								getNavigationController().push(mMyFragment);
							}
						});
				break;
			case 3:
				mMessageMindCell.setMessageType(MessageMindCellType.follow,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MyFragment mMyFragment = new MyFragment();
								Bundle b = new Bundle();
								b.putString(
										MyFragment.BUNDLEUSERIDKEY,
										mMessageIntentList.info.get(position).person_target_id);
								mMyFragment.setArguments(b);
								getNavigationController().push(mMyFragment);
							}
						});
				break;
			case 4:
				mMessageMindCell.setMessageType(MessageMindCellType.message,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ProductDetailFragment productDetailFragment = new ProductDetailFragment();
								Bundle bundle = new Bundle();
								bundle.putString(
										ProductDetailFragment.BUNDLEIDKEY,
										mMessageIntentList.info.get(position).product_target_id);
								productDetailFragment.setArguments(bundle);
								getNavigationController().push(
										productDetailFragment);
							}
						});

				break;
			case 5:
				mMessageMindCell.setMessageType(MessageMindCellType.follow,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MyFragment mMyFragment = new MyFragment();
								Bundle b = new Bundle();
								b.putString(
										MyFragment.BUNDLEUSERIDKEY,
										mMessageIntentList.info.get(position).person_target_id);
								mMyFragment.setArguments(b);
								getNavigationController().push(mMyFragment);
							}
						});
				break;
			case 6:
				mMessageMindCell.setMessageType(MessageMindCellType.message,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ProductDetailFragment productDetailFragment = new ProductDetailFragment();
								Bundle bundle = new Bundle();
								bundle.putString(
										ProductDetailFragment.BUNDLEIDKEY,
										mMessageIntentList.info.get(position).product_target_id);
								productDetailFragment.setArguments(bundle);
								getNavigationController().push(
										productDetailFragment);
							}
						});

				break;
			case 7:
				mMessageMindCell.setMessageType(MessageMindCellType.message,
						mMessageIntentList.info.get(position));
				mMessageMindCell
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								LikeHomeFragemt mLikeHomeFragemt = new LikeHomeFragemt();
								Bundle bundle = new Bundle();
								// The row's own title becomes the page title here, unlike case 1,
								// which uses the fixed my_want_buy string.
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYTITLE,
										mMessageIntentList.info.get(position).title);
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA_CATEGORY_ID,
										mMessageIntentList.info.get(position).category_target_id);
								bundle.putString(
										LikeHomeFragemt.BUNDLEIDKEYDATA,
										LikeHomeFragemt.categoryData);
								mLikeHomeFragemt.setArguments(bundle);
								getNavigationController().push(mLikeHomeFragemt);
							}
						});

				break;
			}
			return mMessageMindCell;
		}

	}

	// 系统消息adapter
	class systemAdapter extends BaseAdapter {

		

		@Override
		public int getCount() {
			return mMessageSystemList.info.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MessageSystemCell mMessageSystemCell;
			if (convertView == null) {
				mMessageSystemCell = new MessageSystemCell(getActivity());
			} else {
				mMessageSystemCell = (MessageSystemCell) convertView;
			}
			// Fills the recycled cell from the row's data and replaces its listener on every bind,
			// so each click opens the message at the current position.
			mMessageSystemCell.setData(mMessageSystemList.info.get(position));
			mMessageSystemCell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageDetailFragment mMessageDetailFragment = new MessageDetailFragment();
					Bundle b = new Bundle();
					// message_id is the value MessageDetailFragment reads back for its background
					// fetch.
					b.putString(MessageDetailFragment.BUNDLEKEYMESSAGEID,
							mMessageSystemList.info.get(position).message_id);
					mMessageDetailFragment.setArguments(b);
					getNavigationController().push(mMessageDetailFragment);
				}
			});
			return mMessageSystemCell;
		}

	}
	
	//广告条
	public void setAdImageView(ImageView imageView, String url) {
		// Each call starts a new download, and DownloadTask.onPostExecute applies the result to
		// the mAdImageView field.
		DownloadTask task = new DownloadTask();
		task.execute(url);
	}

	class DownloadTask extends AsyncTask<String, Integer, Drawable> {
		int id;

		@Override
		protected Drawable doInBackground(String... params) {
			Log.e("当前线程：", "" + Thread.currentThread().getName());
			Drawable draw = null;
			try {
				// The stream is closed in finally even if decoding throws; a bad URL or IO error
				// is only logged and leaves draw null.
				InputStream in = new URL(params[0]).openStream();
				try {
					draw = Drawable.createFromStream(in, "newAd.jpg");
				} finally {
					in.close();
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return draw;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// Runs on the main thread; a null result from a failed download clears the image, yet
			// the click handler below is still installed.
			mAdImageView.setImageDrawable(result);
			mAdImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clicking the banner opens NewAdConst.webViewUrl, not the image URL the
					// banner was loaded from.
					AdWebViewFrament webViewFragment = new AdWebViewFrament();
					getNavigationController().push(webViewFragment);
					webViewFragment.setWebUrl(NewAdConst.webViewUrl);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

}

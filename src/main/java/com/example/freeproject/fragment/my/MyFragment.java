/*
 * Builds a member profile screen: a pull-to-refresh multi-column grid whose scrolling header shows
 * a member's name, portrait, counters, company block and action buttons, and whose cells come from
 * the profile's category_info list. onCreateView inflates the views, starts the ad image download
 * and, when FreeApplication.LoginFirst returns false, loads the profile through
 * APIManager.getUserInfor in a FreeAsyncTask, then binds the header and installs click handlers
 * that push other fragments onto the navigation controller. The field mPersonAo is the shared
 * state: the header handlers, ListAdapter, setNavigation and setFollowAndFollowed all read it, and
 * the first load, pull-down refresh and cell deletion each replace it. The user id comes from the
 * BUNDLEUSERIDKEY argument, or is the empty string when that argument is absent, and the same
 * argument decides whether setNavigation shows a back button or the share and menu buttons.
 */
package com.example.freeproject.fragment.my;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.WebViewActivity;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.fragment.AdWebViewFrament;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.fragment.home.ShareORFrament;
import com.example.freeproject.fragment.home.WebViewFrament;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.util.DensityUtil;
import com.example.freeproject.util.NewAdConst;
import com.example.freeproject.util.StringUtil;
import com.example.freeproject.view.MyFragmentListCell;
import com.gdtfair.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The header widgets below are looked up once in onCreateView and then rebound on every profile
 * load, so their listeners and texts always reflect the most recent successful fetch.
 */
public class MyFragment extends BaseFragment {

	/**
	 * Argument key for the member to show; a non-null string under it becomes the id passed to
	 * getUserInfor, and its presence also switches the navigation bar to a back button.
	 */
	public static String BUNDLEUSERIDKEY = "BUNDLEUSERIDKEY";
	LinearLayout my_fragment_my_rich;
	LinearLayout my_fragment_my_foor;
	LinearLayout my_fragment_my_button;
	TextView my_fragment_my_button_myurl;
	TextView my_fragment_my_button_myshare;
	ImageView my_fragment_my_rich_company_icon;
	TextView my_fragment_my_rich_company_name;
	TextView my_fragment_my_rich_company_des;
	TextView my_fragment_my_invite_charge_server;
	LinearLayout my_fragment_gadget_ly;
	TextView my_fragment_name;
	CircleImageViewB my_fragment_headImageView;
	TextView my_fragment_big_button;
	ImageView mAdImageView;
	LinearLayout my_fragment_wantbuy_ly;
	TextView my_fragment_wantbuy;
	LinearLayout my_fragment_wantsell_ly;
	TextView my_fragment_wantsell;
	LinearLayout my_fragment_note_ly;
	TextView my_fragment_note;
	LinearLayout my_fragment_sort_ly;
	TextView my_fragment_sort;
	LinearLayout my_fragment_follow_ly;
	TextView my_fragment_follow;
	LinearLayout my_fragment_fans_ly;
	TextView my_fragment_fans;
	LinearLayout my_fragment_inquire_ly;
	TextView my_fragment_inquire;
	MultiColumnListView multiColumnListView;
	ListAdapter listAdapter;
	PullToRefreshWaterFallView fragment_my_listView;
	/**
	 * Loaded profile; null until the first load finishes, and null again if a fetch returns null.
	 * Every handler reads this field at click time rather than capturing a copy, so a refresh
	 * changes what later clicks use.
	 */
	PersonAo mPersonAo;

	/***
	 * 加载广告图片
	 */
	public void setAdImageView(ImageView imageView, String url) {
		AsyncTask<String, Integer, Drawable> task = new DownloadTask();
		task.execute(url);
	}

	/***
	 * 加载一张图片
	 */
	class DownloadTask extends AsyncTask<String, Integer, Drawable> {

		int id;

		@Override
		protected Drawable doInBackground(String... params) {
			Drawable drawable = null;

			Log.e("当前线程：", "" + Thread.currentThread().getName());
			try {
				InputStream in = new URL(params[0]).openStream();
				try {
					// The second argument is only a source name given to the decoded drawable;
					// nothing is written to a file.
					drawable = Drawable.createFromStream(in, "newAd.jpg");
				} finally {
					in.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			mAdImageView.setImageDrawable(result);
			//设置点击跳转到广告链接中
			mAdImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AdWebViewFrament webViewFragment = new AdWebViewFrament();
					// The fragment is pushed first and then given NewAdConst.webViewUrl, the same
					// push-then-set order used for the profile link further down.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.my_fragment, container, false);
		View viewHeader = inflater.inflate(R.layout.my_fragment_header, container, false);
		fragment_my_listView = (PullToRefreshWaterFallView) view.findViewById(R.id.fragment_my_listView);
		multiColumnListView = fragment_my_listView.getRefreshableView();
		// Only the pull from the start (top) is enabled, which is the gesture handled by
		// onPullDownToRefresh below.
		fragment_my_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The header is given the grid's own LayoutParams type, full width and wrapping its
		// height, before it is added as a header view.
		viewHeader.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		multiColumnListView.addHeaderView(viewHeader);
		my_fragment_my_button_myurl = (TextView) viewHeader.findViewById(R.id.my_fragment_my_button_myurl);
		my_fragment_my_button_myshare = (TextView) viewHeader.findViewById(R.id.my_fragment_my_button_myshare);
		my_fragment_my_rich_company_icon = (ImageView) viewHeader.findViewById(R.id.my_fragment_my_rich_company_icon);
		my_fragment_my_rich_company_name = (TextView) viewHeader.findViewById(R.id.my_fragment_my_rich_company_name);
		my_fragment_my_rich_company_des = (TextView) viewHeader.findViewById(R.id.my_fragment_my_rich_company_des);
		my_fragment_my_invite_charge_server = (TextView) viewHeader.findViewById(R.id.my_fragment_my_invite_charge_server);
		my_fragment_my_rich = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_my_rich);
		my_fragment_my_foor = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_my_foor);
		my_fragment_my_button = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_my_button);
		my_fragment_wantbuy_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_wantbuy_ly);
		my_fragment_wantsell_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_wantsell_ly);
		my_fragment_note_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_note_ly);
		my_fragment_sort_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_sort_ly);
		my_fragment_follow_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_follow_ly);
		my_fragment_fans_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_fans_ly);
		my_fragment_inquire_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_inquire_ly);
		//get the imageview from the layout file .注意这里是要从viewheader中获取
		mAdImageView = (ImageView) viewHeader.findViewById(R.id.my_newAd_imageview);
		//加载广告图片
		setAdImageView(mAdImageView, NewAdConst.adViewUrl);

		//小工具：点击弹出翻译、汇率菜单
		my_fragment_gadget_ly = (LinearLayout) viewHeader.findViewById(R.id.my_fragment_gadget_ly);
		// The gadget row opens a small popup with two tools; both launch WebViewActivity with
		// run_type 1 and the same tools page, differing only in the type query value (2 for
		// translation, 1 for exchange rate) and the title string.
		my_fragment_gadget_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//实例化弹窗内容 view(这里 id为R.layout.header_popup)
				View contentView=LayoutInflater.from(getMainActivity()).inflate(R.layout.header_popup,null);
				//找到要操作的子视图
				LinearLayout ll_trans= (LinearLayout) contentView.findViewById(R.id.translation);
				ll_trans.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tool opens only when FreeApplication.LoginFirst returns false; the
						// same check gates the whole profile load and the inquiry page.
						if(!FreeApplication.LoginFirst(getActivity())){
							Intent intent=new Intent(getMainActivity(),WebViewActivity.class);
							intent.putExtra("run_type",1);
							intent.putExtra("url", "http://app.shop-portal.example/index.php/wap/index/small_tools?type=2");
							intent.putExtra("title",getString(R.string.translation));
							startActivity(intent);
						}
					}
				});
				LinearLayout exchange_rate  = (LinearLayout) contentView.findViewById(R.id.exchange_rate);
				exchange_rate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!FreeApplication.LoginFirst(getActivity())){
							Intent intent=new Intent(getMainActivity(),WebViewActivity.class);
							intent.putExtra("run_type",1);
							intent.putExtra("url", "http://app.shop-portal.example/index.php/wap/index/small_tools?type=1");
							intent.putExtra("title",getString(R.string.exchange_rate));
							startActivity(intent);
						}
					}
				});

				//创建PopupWindow对象，其中：
				//第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度
				//第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
				PopupWindow popupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				//设置PopupWindow是否能响应触摸事件
				popupWindow.setTouchable(true);
				//设置触摸拦截器
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
						//这里如果返回true的话，touch事件将被拦截
						//拦截后PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					}
				});
				//显示PopupWindow
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_gray));
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]+ DensityUtil.dip2px(getApplication(),40));
			}
		});
		my_fragment_name = (TextView) viewHeader.findViewById(R.id.my_fragment_name);
		my_fragment_headImageView = (CircleImageViewB) viewHeader.findViewById(R.id.my_fragment_headImageView);
		my_fragment_big_button = (TextView) viewHeader.findViewById(R.id.my_fragment_big_button);
		my_fragment_wantbuy = (TextView) viewHeader.findViewById(R.id.my_fragment_wantbuy);
		my_fragment_wantsell = (TextView) viewHeader.findViewById(R.id.my_fragment_wantsell);
		my_fragment_note = (TextView) viewHeader.findViewById(R.id.my_fragment_note);
		my_fragment_sort = (TextView) viewHeader.findViewById(R.id.my_fragment_sort);
		my_fragment_follow = (TextView) viewHeader.findViewById(R.id.my_fragment_follow);
		my_fragment_fans = (TextView) viewHeader.findViewById(R.id.my_fragment_fans);
		my_fragment_inquire = (TextView) viewHeader.findViewById(R.id.my_fragment_inquire);
		// The page stays hidden until the first profile load calls doOnSuccess; when LoginFirst
		// returns true no load is started and the page is never shown from here.
		view.setVisibility(View.GONE);
		if (!FreeApplication.LoginFirst(getActivity())) {
			FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

				@Override
				protected void doOnSuccess(Object object) {
					if (mPersonAo != null) {
						// The link is built when clicked by appending the member's user_id to
						// APIConstants.myUrl.
						my_fragment_my_button_myurl.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WebViewFrament webViewFragment = new WebViewFrament();
								getNavigationController().push(webViewFragment);
								webViewFragment.setWebUrl(APIConstants.myUrl + mPersonAo.member_info.user_id);
							}
						});
						// is_invited is compared as the string "1": that value only shows the
						// already-invited text, while any other value shows the invite text plus a
						// handler that calls invite_charge_server and switches to the
						// already-invited text once the server reports success.
						if (mPersonAo.member_info.is_invited.equals("1")) {
							my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
						} else {
							my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite));
							my_fragment_my_invite_charge_server.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

										@Override
										protected void doOnSuccess(Object object) {
											BaseAo baseAo = (BaseAo) object;
											if (baseAo.success) {
												my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
											}
										}

										@Override
										protected Object doInBackground() throws Exception {
											return APIManager.getInstance().invite_charge_server(mPersonAo.member_info.user_id);
										}
									};
									task.execute();
								}
							});
						}
						// A new adapter is attached only after mPersonAo is known to be non-null,
						// which ListAdapter relies on because it dereferences that field in every
						// method.
						listAdapter = new ListAdapter();
						multiColumnListView.setAdapter(listAdapter);
						// A member viewing their own profile gets the edit button, the
						// my_fragment_my_button row hidden, and their id stored in the
						// application's userid; anyone else's profile gets either the company
						// block or the my_fragment_my_foor block plus a follow button.
						if (mPersonAo.member_info.self) {
							my_fragment_my_button.setVisibility(View.GONE);
							getApplication().userid = mPersonAo.member_info.user_id;
							my_fragment_big_button.setText(getResources().getString(R.string.my_edit));
							my_fragment_big_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									EditContentFragment editContentFragment = new EditContentFragment();
									getNavigationController().push(editContentFragment);
								}
							});
						} else {
							// For a paying member the company block shows the enterprise image,
							// name and tags and opens a CompanyFragment keyed by
							// user_enterprise_id; for others the category list is cleared, so the
							// grid, which reads that list live, has no cells to show.
							if (mPersonAo.member_info.is_pay) {
								my_fragment_my_rich.setVisibility(View.VISIBLE);
								getApplication().DisplayImage(mPersonAo.member_info.user_enterprise_image_url.t, my_fragment_my_rich_company_icon);
								my_fragment_my_rich_company_name.setText(mPersonAo.member_info.user_enterprise_name);
								my_fragment_my_rich_company_des.setText(mPersonAo.member_info.user_enterprise_tags);
								my_fragment_my_rich.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										CompanyFragment companyFragment = new CompanyFragment();
										Bundle b = new Bundle();
										b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mPersonAo.member_info.user_enterprise_id);
										companyFragment.setArguments(b);
										getNavigationController().push(companyFragment);
									}
								});
							} else {
								my_fragment_my_foor.setVisibility(View.VISIBLE);
								mPersonAo.category_info.clear();
							}
							// Note the inverted flag: a user_follow_state of 1 calls
							// setFollowAndFollowed with false, which shows the already-followed
							// style, and any other value shows the follow style.
							if(mPersonAo.member_info.user_follow_state==1){
								setFollowAndFollowed(my_fragment_big_button,false);
							}else{
								setFollowAndFollowed(my_fragment_big_button,true);
							}
						}
						my_fragment_name.setText(mPersonAo.member_info.user_name);
						// The navigation title is set here as well as in setNavigation, so it
						// updates as soon as data arrives; the name is shortened by
						// StringUtil.getShortText with 18 as its limit.
						setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name, 18), null);
						// The header portrait uses the s variant of user_portrait_url, while the
						// pages opened from the counters are handed the t variant.
						getApplication().DisplayImage(mPersonAo.member_info.user_portrait_url.s, my_fragment_headImageView);
						my_fragment_wantbuy.setText(mPersonAo.member_info.user_buy_stat);
						my_fragment_wantsell.setText(mPersonAo.member_info.user_sell_stat);
						my_fragment_note.setText(mPersonAo.member_info.user_note_stat);
						my_fragment_sort.setText(mPersonAo.member_info.user_collect_stat);
						my_fragment_follow.setText(mPersonAo.member_info.user_follow_stat);
						my_fragment_fans.setText(mPersonAo.member_info.user_fans_stat);
						my_fragment_inquire.setText(mPersonAo.member_info.user_inquiry_stat);
						// The buy, sell and collect tiles all open LikeHomeFragemt in personData
						// mode and differ only in title, the type string ("buy", "sell", "save")
						// and which counter is passed as the count.
						my_fragment_wantbuy_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LikeHomeFragemt likeHome = new LikeHomeFragemt();
								Bundle bundle = new Bundle();
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_buy));
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "buy");
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
								// The empty-string prefix turns the counter into a String for the
								// bundle, matching the setText call used for the tile.
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_buy_stat);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
								likeHome.setArguments(bundle);
								getNavigationController().push(likeHome);
							}
						});
						my_fragment_wantsell_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LikeHomeFragemt likeHome = new LikeHomeFragemt();
								Bundle bundle = new Bundle();
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sell));
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "sell");
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_sell_stat);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
								likeHome.setArguments(bundle);
								getNavigationController().push(likeHome);
							}
						});
						// Unlike the other tiles, the note list is opened with no arguments, so it
						// gets no member id from this screen.
						my_fragment_note_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NoteListFragment noteListFragment = new NoteListFragment();
								getNavigationController().push(noteListFragment);
							}
						});
						my_fragment_sort_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LikeHomeFragemt likeHome = new LikeHomeFragemt();
								Bundle bundle = new Bundle();
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sort));
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "save");
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_collect_stat);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
								likeHome.setArguments(bundle);
								getNavigationController().push(likeHome);
							}
						});
						// The follow and fans tiles open FriendListFragment with the
						// BUNDELKEYFOLLOW or BUNDELKEYFANS marker, but reuse LikeHomeFragemt's key
						// names for the title, id, image and count values.
						my_fragment_follow_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FriendListFragment friend = new FriendListFragment();
								Bundle bundle = new Bundle();
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_follow));
								bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFOLLOW);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_follow_stat);
								friend.setArguments(bundle);
								getNavigationController().push(friend);
							}
						});
						my_fragment_fans_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FriendListFragment friend = new FriendListFragment();
								Bundle bundle = new Bundle();
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_fans));
								bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFANS);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
								bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_fans_stat);
								friend.setArguments(bundle);
								getNavigationController().push(friend);
							}
						});
						my_fragment_inquire_ly.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The inquiry page is checked against LoginFirst again at click
								// time and opens the URL from APIManager.getInquireMessageUrl in
								// WebViewActivity.
								if(!FreeApplication.LoginFirst(getActivity())){
									Intent intent=new Intent(getMainActivity(),WebViewActivity.class);
									intent.putExtra("url", APIManager.getInstance().getInquireMessageUrl());
									intent.putExtra("title",getString(R.string.inquire_webview_title));
									startActivity(intent);
								}
							}
						});
					}
					// Sits outside the null check, so the page becomes visible even when the fetch
					// produced no profile, leaving the header with its layout defaults.
					view.setVisibility(View.VISIBLE);
				}

				@Override
				protected Object doInBackground() throws Exception {
					// Falls back to the empty string when there are no arguments or the key is
					// missing; the same fallback is repeated in the refresh and delete tasks, so
					// all three fetch the same member.
					String userid = "";
					if (getArguments() != null) {
						if (getArguments().getString(BUNDLEUSERIDKEY) != null) {
							userid = getArguments().getString(BUNDLEUSERIDKEY);
						}
					}
					// Written from the background task into the field, and the return value is
					// null; doOnSuccess then reads the field.
					mPersonAo = APIManager.getInstance().getUserInfor(userid);
					return null;
				}
			};
			task.execute();
			// Registered only inside the logged-in branch, so a guest's page has no refresh
			// handler.
			fragment_my_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
					// Unlike the first load, this task returns the fetched profile and doOnSuccess
					// assigns it, then rebinds the header with the same steps as the first load,
					// replacing every listener.
					FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {
						@Override
						protected void doOnSuccess(Object object) {
							// The profile read by the shown grid's adapter is replaced here, on the
							// main thread.
							mPersonAo = (PersonAo) object;
							if (mPersonAo != null) {
								if(mPersonAo.member_info.is_invited.equals("1")){
									my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
								}else{
									my_fragment_my_invite_charge_server.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

												@Override
												protected void doOnSuccess(Object object) {
													BaseAo baseAo = (BaseAo) object;
													if (baseAo.success) {
														my_fragment_my_invite_charge_server.setText(getString(R.string.my_invite_ed));
													}
												}

												@Override
												protected Object doInBackground() throws Exception {
													return APIManager.getInstance().invite_charge_server(mPersonAo.member_info.user_id);
												}
											};
											task.execute();
										}
									});

								}
								// A fresh adapter over the new profile is attached, which reloads
								// the grid from the new category_info.
								listAdapter = new ListAdapter();
								multiColumnListView.setAdapter(listAdapter);
								if (mPersonAo.member_info.self) {
									my_fragment_my_button.setVisibility(View.GONE);
									getApplication().userid = mPersonAo.member_info.user_id;
									my_fragment_big_button.setText(getResources().getString(R.string.my_edit));
									my_fragment_big_button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											EditContentFragment editContentFragment = new EditContentFragment();
											getNavigationController().push(editContentFragment);
										}
									});
								} else {
									// Visibility set by an earlier load is not undone here; this
									// branch only makes blocks visible and never hides them.
									if (mPersonAo.member_info.is_pay) {
										my_fragment_my_rich.setVisibility(View.VISIBLE);
										getApplication().DisplayImage(mPersonAo.member_info.user_enterprise_image_url.t, my_fragment_my_rich_company_icon);
										my_fragment_my_rich_company_name.setText(mPersonAo.member_info.user_enterprise_name);
										my_fragment_my_rich_company_des.setText(mPersonAo.member_info.user_enterprise_tags);
										my_fragment_my_rich.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												CompanyFragment companyFragment = new CompanyFragment();
												Bundle b = new Bundle();
												b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mPersonAo.member_info.user_enterprise_id);
												companyFragment.setArguments(b);
												getNavigationController().push(companyFragment);
											}
										});
									} else {
										my_fragment_my_foor.setVisibility(View.VISIBLE);
										mPersonAo.category_info.clear();
									}
									if(mPersonAo.member_info.user_follow_state==1){
										setFollowAndFollowed(my_fragment_big_button,false);
									}else{
										setFollowAndFollowed(my_fragment_big_button,true);
									}
								}
								my_fragment_name.setText(mPersonAo.member_info.user_name);
								setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name, 18), null);
								getApplication().DisplayImage(mPersonAo.member_info.user_portrait_url.s, my_fragment_headImageView);
								my_fragment_wantbuy.setText(mPersonAo.member_info.user_buy_stat);
								my_fragment_wantsell.setText(mPersonAo.member_info.user_sell_stat);
								my_fragment_note.setText(mPersonAo.member_info.user_note_stat);
								my_fragment_sort.setText(mPersonAo.member_info.user_collect_stat);
								my_fragment_follow.setText(mPersonAo.member_info.user_follow_stat);
								my_fragment_fans.setText(mPersonAo.member_info.user_fans_stat);
								my_fragment_inquire.setText(mPersonAo.member_info.user_inquiry_stat);
								my_fragment_wantbuy_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LikeHomeFragemt likeHome = new LikeHomeFragemt();
										Bundle bundle = new Bundle();
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_buy));
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "buy");
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_buy_stat);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
										likeHome.setArguments(bundle);
										getNavigationController().push(likeHome);
									}
								});
								my_fragment_wantsell_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LikeHomeFragemt likeHome = new LikeHomeFragemt();
										Bundle bundle = new Bundle();
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sell));
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "sell");
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_sell_stat);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
										likeHome.setArguments(bundle);
										getNavigationController().push(likeHome);
									}
								});
								my_fragment_note_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										NoteListFragment noteListFragment = new NoteListFragment();
										getNavigationController().push(noteListFragment);
									}
								});
								my_fragment_sort_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LikeHomeFragemt likeHome = new LikeHomeFragemt();
										Bundle bundle = new Bundle();
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_want_sort));
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_TYPE, "save");
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_collect_stat);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.personData);
										likeHome.setArguments(bundle);
										getNavigationController().push(likeHome);
									}
								});
								my_fragment_follow_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										FriendListFragment friend = new FriendListFragment();
										Bundle bundle = new Bundle();
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_follow));
										bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFOLLOW);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_follow_stat);
										friend.setArguments(bundle);
										getNavigationController().push(friend);
									}
								});
								my_fragment_fans_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										FriendListFragment friend = new FriendListFragment();
										Bundle bundle = new Bundle();
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, getString(R.string.my_fans));
										bundle.putString(FriendListFragment.BUNDELKEYKEY, FriendListFragment.BUNDELKEYFANS);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID, mPersonAo.member_info.user_id);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE, mPersonAo.member_info.user_portrait_url.t);
										bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT, "" + mPersonAo.member_info.user_fans_stat);
										friend.setArguments(bundle);
										getNavigationController().push(friend);
									}
								});
								my_fragment_inquire_ly.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(!FreeApplication.LoginFirst(getActivity())){
											Intent intent=new Intent(getMainActivity(),WebViewActivity.class);
											intent.putExtra("url", APIManager.getInstance().getInquireMessageUrl());
											intent.putExtra("title",getString(R.string.inquire_webview_title));
											startActivity(intent);
										}
									}
								});
							}
							// Ends the refresh indicator whether or not a profile came back, so a
							// null result still stops the spinner.
							fragment_my_listView.onRefreshComplete();
						}

						@Override
						protected Object doInBackground() throws Exception {
							String userid = "";
							if (getArguments() != null) {
								if (getArguments().getString(BUNDLEUSERIDKEY) != null) {
									userid = getArguments().getString(BUNDLEUSERIDKEY);
								}
							}
							return APIManager.getInstance().getUserInfor(userid);
						}
					};
					asyncTask.execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
					FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {
						@Override
						protected void doOnSuccess(Object object) {
							fragment_my_listView.onRefreshComplete();
						}

						@Override
						protected Object doInBackground() throws Exception {
							return null;
						}
					};
					asyncTask.execute();
				}

			});
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void reLoadView() {
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		if (getArguments() != null && getArguments().getString(BUNDLEUSERIDKEY) != null) {
			setLeftButton(R.drawable.back, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNavigationController().pop();
				}
			});
			// Before a profile has loaded the title is the main2 string; after, it is the
			// shortened member name, the same text the load sets in doOnSuccess.
			if (mPersonAo == null) {
				setCentreText(getString(R.string.main2), null);
			} else {
				setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name, 18), null);
			}
		} else {
			setLeftButton(R.drawable.share, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before a profile has loaded (a guest, or a load still running or failed)
					// there is no user id to share.
					if (mPersonAo == null) {
						return;
					}
					// p is passed through to showShare as its first argument unchanged.
					String p = "1";
					// The share link appends the loaded member's user_id as the person_id query
					// value; it is final because the inner listener pushes the same link.
					final String share_url = "http://app.shop-portal.example/index.php/wap/index/person_center?person_id="+mPersonAo.member_info.user_id;
					String text = getString(R.string.share_my_new_text);
					// The trailing listener finishes getMainActivity().oks and then pushes a
					// ShareORFrament showing share_url.
					getMainActivity().showShare(p, null, getString(R.string.share_my_title), text, share_url, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareORFrament s = new ShareORFrament();
							s.setWebUrl(share_url);
							getMainActivity().oks.finish();
							getNavigationController().push(s);
						}
					});
				}
			});
			setRightButton(R.drawable.menu, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoreFragment moreFragment = new MoreFragment();
					getNavigationController().push(moreFragment);
				}
			});
			if (mPersonAo == null) {
				setCentreText(getString(R.string.main2), null);
			} else {
				setCentreText(StringUtil.getShortText(mPersonAo.member_info.user_name, 18), null);
			}
		}
		getNavigationController().reSetNavigationEnd();

	}

	/**
	 * Holds no data of its own: every method reads mPersonAo.category_info at call time, so
	 * replacing mPersonAo and calling notifyDataSetChanged is enough to show a new list.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPersonAo.category_info.size();
		}

		@Override
		public Object getItem(int position) {
			return mPersonAo.category_info.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so item ids carry no meaning for this grid.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyFragmentListCell waterFallCell = null;
			// Reuses a recycled cell when one is offered; the cast holds because this adapter only
			// ever creates MyFragmentListCell views.
			if (convertView == null) {
				waterFallCell = new MyFragmentListCell(getActivity());
			} else {
				waterFallCell = (MyFragmentListCell) convertView;
			}
			// The self flag from member_info is passed with each category, so cells can differ
			// between the member's own profile and someone else's.
			waterFallCell.setData(mPersonAo.category_info.get(position),mPersonAo.member_info.self);
			// The listener is replaced on every bind so it captures this binding's position; the
			// title and type_key are read from the list when clicked and passed to LikeHomeFragemt
			// in categoryData mode.
			waterFallCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LikeHomeFragemt likeHome = new LikeHomeFragemt();
					Bundle bundle = new Bundle();
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, mPersonAo.category_info.get(position).title);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA_CATEGORY_ID, mPersonAo.category_info.get(position).type_key);
					bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.categoryData);
					likeHome.setArguments(bundle);
					getNavigationController().push(likeHome);
				}
			});
			// After a cell reports a delete, the whole profile is fetched again with the same user
			// id fallback, and the grid is redrawn from the new category_info; the header counters
			// are not rebound by this path.
			waterFallCell.setOnDeleteListener(new MyFragmentListCell.OnDeleteListener() {
				@Override
				public void onDelete() {
					FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {
						@Override
						protected void doOnSuccess(Object object) {
							mPersonAo = (PersonAo) object;
							// listAdapter is the adapter attached by the latest load, the same one
							// whose method is running, so notifying it redraws this grid.
							listAdapter.notifyDataSetChanged();
						}

						@Override
						protected Object doInBackground() throws Exception {
							String userid = "";
							if (getArguments() != null) {
								if (getArguments().getString(BUNDLEUSERIDKEY) != null) {
									userid = getArguments().getString(BUNDLEUSERIDKEY);
								}
							}
							return APIManager.getInstance().getUserInfor(userid);
						}
					};
					asyncTask.execute();
				}
			});
			return waterFallCell;
		}
	}
	/**
	 * Styles my_fragment_big_button and sets its click action: true shows the gray follow state,
	 * whose click calls set_follow with true as the last flag; false shows the blue followed
	 * state, whose click calls it with false. Each click switches to the opposite state only after
	 * the server reports success, so a failed call leaves the button as it was.
	 */
	private void setFollowAndFollowed(TextView tv,boolean isFollow){
		if(isFollow) {
			my_fragment_big_button.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
			my_fragment_big_button.setTextColor(getResources().getColor(R.color.fontcolot_title));
			my_fragment_big_button.setText(getResources().getString(R.string.my_follow));
			my_fragment_big_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
						@Override
						protected void doOnSuccess(Object object) {
							BaseAo baseAo =(BaseAo)object;
							if (baseAo.success) {
								setFollowAndFollowed(my_fragment_big_button, false);
							}
						}
						@Override
						protected Object doInBackground() throws Exception {
							// Reads the member id from mPersonAo when the click happens, so the
							// button follows the most recently loaded profile.
							return APIManager.getInstance().set_follow(mPersonAo.member_info.user_id,false,true);
						}
					};
					task.execute();
				}
			});

		}else{
			my_fragment_big_button.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
			my_fragment_big_button.setTextColor(getResources().getColor(R.color.fontcolor_white));
			my_fragment_big_button.setText(getResources().getString(R.string.my_followed));
			my_fragment_big_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
						@Override
						protected void doOnSuccess(Object object) {
							BaseAo baseAo =(BaseAo)object;
							if (baseAo.success) {
								setFollowAndFollowed(my_fragment_big_button, true);
							}
						}
						@Override
						protected Object doInBackground() throws Exception {
							// Same call as the follow action except for the last flag, which is
							// false here.
							return APIManager.getInstance().set_follow(mPersonAo.member_info.user_id,false,false);
						}
					};
					task.execute();
				}
			});

		}

	}

}

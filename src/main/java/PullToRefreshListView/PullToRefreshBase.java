package PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view with a text indicator above and below it. Dragging down while the view is at
 * its top calls onPullDownToRefresh; in Mode.BOTH, scrolling a list to its end, or dragging up
 * while at the end, calls onPullUpToRefresh. The indicator stays until onRefreshComplete, and no
 * new refresh starts before that.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** pull-down only */
		PULL_FROM_START,
		/** pull-down and pull-up */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	// 1 while dragging down from the top, -1 while dragging up from the end, else 0
	private int mPullDirection;
	// whether the list end was in sight at the last scroll callback
	private boolean mEndVisible = true;
	private int mTouchSlop;
	private int mReleaseDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (40 * getResources().getDisplayMetrics().density);
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (mRefreshableView instanceof AbsListView) {
			((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (totalItemCount == 0) {
						return;
					}
					boolean endVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
					// only the moment the end comes into sight counts
					if (endVisible && !mEndVisible) {
						startRefresh(false);
					}
					mEndVisible = endVisible;
				}
			});
		}
	}

	protected abstract T createRefreshableView(Context context);

	private TextView createIndicator(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		textView.setVisibility(View.GONE);
		return textView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	private void startRefresh(boolean pullDown) {
		if (mRefreshing || (!pullDown && mMode != Mode.BOTH)) {
			return;
		}
		mRefreshing = true;
		showIndicator(pullDown, "Loading...");
		if (mOnRefreshListener != null) {
			if (pullDown) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void showIndicator(boolean header, String text) {
		TextView textView = header ? mHeaderView : mFooterView;
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * Follows a drag; true while the drag is a pull, so the pull is taken from the child.
	 */
	private boolean trackPull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == 0 && !mRefreshing) {
				if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
					mPullDirection = 1;
				} else if (dy < -mTouchSlop && mMode == Mode.BOTH && hasItems()
						&& !mRefreshableView.canScrollVertically(1)) {
					mPullDirection = -1;
				}
			}
			if (mPullDirection != 0) {
				showIndicator(mPullDirection > 0,
						Math.abs(dy) >= mReleaseDistance ? "Release to refresh" : "Pull to refresh");
			}
			return mPullDirection != 0;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int direction = mPullDirection;
			mPullDirection = 0;
			if (direction != 0) {
				onRefreshComplete();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mReleaseDistance) {
					startRefresh(direction > 0);
				}
			}
			return direction != 0;
		}
		return mPullDirection != 0;
	}

	private boolean hasItems() {
		return mRefreshableView instanceof AdapterView && ((AdapterView<?>) mRefreshableView).getCount() > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackPull(ev);
		return true;
	}
}

package WaterFallListView.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Base of the waterfall list: a ListView whose scroll callbacks name this class. It keeps two
 * scroll listeners side by side, the one set through its own OnScrollListener type and one set
 * through the plain ListView method (the pull-to-refresh wrapper watches the end with that one).
 */
public class PLA_AbsListView extends ListView {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** Layout params for header views of this list. */
	public static class LayoutParams extends AbsListView.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private OnScrollListener mOnScrollListener;
	private AbsListView.OnScrollListener mListScrollListener;

	public PLA_AbsListView(Context context) {
		super(context);
		init();
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mListScrollListener != null) {
					mListScrollListener.onScrollStateChanged(view, scrollState);
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mListScrollListener != null) {
					mListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mListScrollListener = l;
	}
}

/*
 * Supplies the two-column waterfall list as the refreshable child; its scroll counts are rows, so
 * pull-up fires when the last row shows.
 */
package PullToRefreshListView;

import WaterFallListView.MultiColumnListView;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around the two-column waterfall list.
 */
public class PullToRefreshWaterFallView extends PullToRefreshBase<MultiColumnListView> {

	public PullToRefreshWaterFallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MultiColumnListView createRefreshableView(Context context) {
		// The base's end watcher reaches this list through its ListView-typed scroll setter.
		return new MultiColumnListView(context);
	}
}

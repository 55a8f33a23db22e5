package WaterFallListView;

import WaterFallListView.internal.PLA_AbsListView;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Two-column list: each row holds two items of the adapter side by side, items 0 and 1 in the
 * first row, 2 and 3 in the next. Positions seen by the scroll listener and by the list itself
 * are rows (headers included); the item views keep their own click listeners.
 */
public class MultiColumnListView extends PLA_AbsListView {

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
	}

	/**
	 * Pairs the items of the given adapter into rows. Observers are registered on the given
	 * adapter, so its notifyDataSetChanged refreshes the rows.
	 */
	private static class ColumnAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		ColumnAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return (adapter.getCount() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position * 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < 2; i++) {
					row.addView(new FrameLayout(parent.getContext()),
							new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < 2; i++) {
				FrameLayout column = (FrameLayout) row.getChildAt(i);
				int item = position * 2 + i;
				if (item >= adapter.getCount()) {
					column.setVisibility(View.INVISIBLE);
					continue;
				}
				column.setVisibility(View.VISIBLE);
				View old = column.getChildCount() > 0 ? column.getChildAt(0) : null;
				View view = adapter.getView(item, old, column);
				if (view != old) {
					column.removeAllViews();
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					column.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
				}
			}
			return row;
		}
	}
}

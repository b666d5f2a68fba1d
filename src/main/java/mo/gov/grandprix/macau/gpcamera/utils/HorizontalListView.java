/*
 * Keeps one sideways scroll offset, mScrollX, which drags, setSelection and adapter changes update
 * before asking for a layout. Each layout pass recycles every child, works out the first visible
 * position from the offset, and asks the adapter for views until the width is filled, reusing
 * recycled ones. Item width is taken from the first child measured, and every item is placed at
 * that width. Taps map back to adapter positions through mFirstPosition, which the last layout
 * set.
 */
package mo.gov.grandprix.macau.gpcamera.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * Lays its adapter's views side by side (each as wide as the first), scrolls sideways when
 * dragged, and reports a tap on an item to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mScrollX;
	private int mItemWidth;
	/**
	 * Adapter position of child 0 after the last layout; tap handling adds the child index to it.
	 */
	private int mFirstPosition;
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final GestureDetector mGesture;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mScrollX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture, so the detector goes on to see the moves and
				// the tap.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The largest offset is the total item width minus the view width; when the items
				// are narrower than the view this is negative, and the clamp below pins the offset
				// to 0.
				int max = mAdapter == null ? 0 : mAdapter.getCount() * mItemWidth - getWidth();
				mScrollX = Math.max(0, Math.min(mScrollX + (int) distanceX, max));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						return performItemClick(child, position, mAdapter.getItemId(position));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		mScrollX = 0;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		mScrollX = position * mItemWidth;
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int width = right - left;
		int height = bottom - top;
		// Example: items 72 px wide and an offset of 150 give first position 2 and a start x of
		// 144 - 150 = -6, so that item sits partly past the left edge.
		mFirstPosition = mItemWidth > 0 ? mScrollX / mItemWidth : 0;
		int position = mFirstPosition;
		int x = position * mItemWidth - mScrollX;
		while (x < width && position < mAdapter.getCount()) {
			View child = mAdapter.getView(position, mRecycled.poll(), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The first measured child fixes the width for every item; later children are laid out
			// at it whatever they measure.
			if (mItemWidth == 0) {
				mItemWidth = child.getMeasuredWidth();
			}
			child.layout(x, 0, x + mItemWidth, height);
			x += mItemWidth;
			position++;
		}
	}
}

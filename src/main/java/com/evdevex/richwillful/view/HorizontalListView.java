/*
 * Lays out every adapter item side by side in one row and scrolls them by shifting a single
 * offset. A data change sets dataChanged and requests layout. onLayout then rebuilds the children
 * from the adapter, measures them all, clamps offset to the content width and places them from
 * -offset. Drags seen by the GestureDetector change offset and request another layout. Each
 * child's click listener turns a tap into performItemClick with the child's index. Every item is
 * created at once; the previous child at the same position is the only view reused.
 */
package com.evdevex.richwillful.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：条目从左到右排列，左右拖动滚动，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so the first layout after setAdapter builds the children.
	 */
	private boolean dataChanged = true;
	private int offset;// 已向左滚动的距离
	private GestureDetector gestureDetector;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private OnClickListener itemClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The child index equals the adapter position, because children are added in adapter
			// order and nothing else is added.
			int position = indexOfChild(v);
			performItemClick(v, position, adapter.getItemId(position));
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Returning true from onDown lets the detector follow the rest of the
						// gesture, so onScroll fires.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceX is the previous x minus the current x. Dragging left gives a
						// positive value, which raises offset and moves the content left; onLayout
						// does the clamping.
						offset += (int) distanceX;
						requestLayout();
						return true;
					}
				});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// Calling onChanged directly builds the children for the new adapter without waiting for
		// it to notify.
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// 重新取条目，旧的View按位置交给adapter复用
			List<View> old = new ArrayList<View>();
			for (int i = 0; i < getChildCount(); i++) {
				old.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				// The old child at the same index is offered to the adapter for reuse; positions
				// beyond the old child count get null.
				View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
				LayoutParams lp = child.getLayoutParams();
				// Adapter views without layout params get wrap-content width and full height.
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				child.setOnClickListener(itemClick);
				// addViewInLayout adds the child during layout without requesting another layout
				// pass.
				addViewInLayout(child, -1, lp, true);
			}
			dataChanged = false;
		}
		int width = right - left;
		int height = bottom - top;
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is measured exactly; wrap or match widths may use up to this view's
			// width. A fixed height is exact, MATCH_PARENT is exactly this view's height, and wrap
			// is at most that height.
			int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height,
							lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			child.measure(ws, hs);
			total += child.getMeasuredWidth();
		}
		// 滚动不超出两端
		offset = Math.max(0, Math.min(offset, total - width));
		// Example for the clamp above: with total 900 and width 400, offset stays within 0 to 500.
		// When total is less than width the upper bound is negative, and max sets offset to 0.
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before normal dispatch, so a drag that starts on an item
		// still scrolls the row.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every event keeps the rest of a gesture coming to this view when the touch
		// lands outside all children.
		return true;
	}
}

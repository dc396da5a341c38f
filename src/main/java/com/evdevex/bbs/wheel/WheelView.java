/*
 * Draws a vertical selection wheel over a WheelAdapter and turns vertical drags into item changes.
 * The selected index lives in currentItem, and scrollOffset holds a drag distance smaller than one
 * row; onDraw shifts every row by that offset, while onTouchEvent moves whole items through
 * setCurrentItem, which notifies the registered listeners whenever the index actually changes. Row
 * height is twice the text size, and when cyclic is set indices wrap around the adapter.
 */
package com.evdevex.bbs.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项及上下各几项，上下拖动一格高度换一项
 */
public class WheelView extends View {

	/**
	 * Rows the measured height is sized for; onDraw paints one extra row above and below for
	 * partly scrolled rows.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private int textSize = 24;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float lastY;
	private int scrollOffset;// 拖动中未满一格的偏移

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 换数据时当前项超出新范围则停在最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps only downward, e.g. index 30 on a 28-item adapter becomes 27; no listener is
		// notified here.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negative and large indices, e.g. -1 with 12 items becomes 11; a non-cyclic
			// out-of-range index is ignored.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width in characters is the widest item plus the label and one spare, e.g. four digits
		// and a one-character label give 6 × textSize.
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + (label == null ? 0 : label.length() + 1);
		setMeasuredDimension(resolveSize(chars * textSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// 中间选中区的上下两条线
		paint.setColor(Color.rgb(204, 204, 204));
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		paint.setTextSize(textSize);
		int count = adapter.getItemsCount();
		// 5 / 2 + 1 = 3, so rows -3..3 are drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0) {
				paint.setColor(Color.BLACK);
				if (label != null) {
					text = text + label;
				}
			} else {
				paint.setColor(Color.GRAY);
			}
			// Rows are spaced by itemHeight from the centre and shifted by the current drag
			// offset; the text-size and descent terms move the baseline so the glyphs sit roughly
			// centred on the row.
			float y = centerY + i * itemHeight + scrollOffset + textSize / 2f - paint.descent() / 2;
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With textSize 24 the row is 48 px, so a 50 px downward drag steps back one item and
			// leaves an offset of 2.
			scrollOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// 向下拖一格换上一项，向上拖一格换下一项
			while (scrollOffset >= itemHeight) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset <= -itemHeight) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// 到头了不能再拖
			if (!cyclic && (currentItem == 0 && scrollOffset > 0
					|| currentItem == adapter.getItemsCount() - 1 && scrollOffset < 0)) {
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 超过半格算一格
			if (scrollOffset > itemHeight / 2) {
				// On release an offset over half a row, over 24 px at a 48 px row, counts as one
				// more step; the remainder snaps back to zero.
				setCurrentItem(currentItem - 1);
			} else if (scrollOffset < -itemHeight / 2) {
				setCurrentItem(currentItem + 1);
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Always consumes the event so the move and up events keep arriving after the down.
		return true;
	}
}

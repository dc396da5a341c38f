/*
 * Draws the switch on the canvas from the inherited checked state: a rounded track and a round
 * knob. CompoundButton's click handling toggles that state, and setChecked forces a redraw.
 */
package com.evdevex.richwillful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，选中时轨道为绿色、滑块在右
 */
public class SwitchButton extends CompoundButton {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 50 x 30 dp, or 100 x 60 px at density 2.0, unless the parent's spec
		// requires an exact or smaller size.
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The radius is half the height, so the track ends are semicircles; the knob is drawn 2 px
		// smaller than the radius.
		float r = h / 2f;
		// 轨道
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块
		paint.setColor(Color.WHITE);
		// The knob's centre sits r from the right edge when checked and r from the left edge
		// otherwise.
		float cx = isChecked() ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, paint);
	}
}

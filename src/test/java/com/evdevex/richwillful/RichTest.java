package com.evdevex.richwillful;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evdevex.richwillful.activity.EveryweekActivity;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the points and prize tests. */
abstract class RichTest extends AppTest {
	static final String PWD = "pw1234";

	/** Logs in from a screen of the freshly started app (LoginActivity returns to the one beneath). */
	void loginAs(String mobile) {
		restart();
		launch(EveryweekActivity.class);
		login(mobile, PWD);
	}

	/** Taps a share target of the share dialog once it shows. */
	Dialog share(Class<?> type, int target) {
		settle(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(target).performClick();
		settle();
		return dialog;
	}

	/** Drags a pull-to-refresh view by (dx, dy) from its far end and lets go: a pull from the end. */
	void pullFromEnd(View view, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = dx < 0 ? view.getWidth() - 10 : view.getWidth() / 2f, y = dy < 0 ? view.getHeight() - 10 : view.getHeight() / 2f;
		float[] steps = {0, 0.15f, 0.2f, 1, 1};
		for (int i = 0; i < steps.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x + steps[i] * dx, y + steps[i] * dy, 0));
		}
		settle();
	}

	/** A list's row as laid out on the screen. */
	static View row(View list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return ((ListView) list).getChildAt(position);
	}
}

/*
 * Shows a date-time wheel picker as a full-width sheet at the bottom of the screen and reports the
 * chosen value through a callback. The constructor only stores its arguments. onCreate inflates
 * the layout, wires the buttons, builds the WheelMain, applies the year range, seeds the wheels
 * with the current date and styles the window. OK passes wheelMain.getTime() to the callback and
 * then dismisses; cancel only dismisses. setYear has an effect only if it is called before
 * onCreate runs.
 */
package com.evdevex.richwillful.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdevex.bbs.wheel.WheelMain;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends Dialog{

	private WheelMain wheelMain;
	private View view;
	private TextView tv;
	private int startYear;
	private int endYear;
	private TimePickerDismissCallback timePickerDismissCallback;
	private Activity activity;
	private boolean hasSelectTime;

	public TimePickerDialog(Activity activity,boolean hasSelectTime,
			TimePickerDismissCallback timePickerDismissCallback) {
		super(activity, R.style.ActionSheetDialogStyle);
		this.activity = activity;
		this.hasSelectTime = hasSelectTime;
		this.timePickerDismissCallback = timePickerDismissCallback;
	}
	
	/**
	 * Needs view to be inflated first, so onCreate calls it right after inflating. The OK listener
	 * reads wheelMain, which already exists by the time a click can happen.
	 */
	private void init() {
		tv = (TextView) view.findViewById(R.id.btn_time_change);
		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
		view.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						callback(wheelMain.getTime());
						dismiss();
					}
				});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.time_picker, null);
		init();
		wheelMain = new WheelMain(view,hasSelectTime);
		// The year bounds are set through static WheelMain setters, so they carry over to every
		// later picker. A value of 0 or below keeps whatever bound is already there.
		if (startYear > 0) {
			WheelMain.setSTART_YEAR(startYear);
		}
		if (endYear > 0) {
			WheelMain.setEND_YEAR(endYear);
		}
		wheelMain.screenheight = (int) (1.25f * AndroidUtil.getScreenSize(
				activity, 2));
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Calendar calendars = Calendar.getInstance();
		String time = new StringBuilder().append(calendars.get(Calendar.YEAR))
				.append("-").append(calendars.get(Calendar.MONTH) + 1)
				.append("-").append(calendars.get(Calendar.DAY_OF_MONTH))
				.toString();
		// Starts at the current date and time. If the isDate check passes, the parsed string
		// resets it to the start of today.
		Calendar calendar = Calendar.getInstance();
		if (DateUtil.isDate(time, "yyyy-MM-dd HH-ss")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, h, m);
		setContentView(view);
		tv.setText("时间选择");
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}
	
	public void setYear(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	/**
	 * The title text is replaced with the chosen time only when a callback is set. With no
	 * callback, the OK button just dismisses.
	 */
	private void callback(String time) {
		if (timePickerDismissCallback != null) {
			timePickerDismissCallback.finish(time);
			tv.setText(time);
		}
	}

	public interface TimePickerDismissCallback {
		public void finish(String time);
	}
}

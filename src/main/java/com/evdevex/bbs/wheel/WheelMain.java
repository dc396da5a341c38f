/*
 * Builds a date picker, optionally with hour and minute wheels, over the WheelViews of a given
 * layout and reads the choice back as text. initDateTimePicker must run before getTime because it
 * fills the wheel fields; year positions are offsets from the static START_YEAR, while month, day,
 * hour and minute positions are zero-based.
 */
package com.evdevex.bbs.wheel;

import android.view.View;

import com.evdevex.richwillful.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日（可带时分）滚轮选择，布局 time_picker
 */
public class WheelMain {

	/**
	 * Static, so the setters affect every picker built afterwards and the year that getTime
	 * reports.
	 */
	private static int START_YEAR = 1950, END_YEAR = 2100;

	private View view;
	private boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public static void setSTART_YEAR(int start_year) {
		START_YEAR = start_year;
	}

	public static void setEND_YEAR(int end_year) {
		END_YEAR = end_year;
	}

	/**
	 * @param month 从0开始
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// A year outside START_YEAR..END_YEAR is ignored by setCurrentItem, leaving the wheel at
		// its earlier position.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(new NumericWheelAdapter(1, getDays(year, month)));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// 年、月变了，日数跟着变
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// If the old day falls past the new month's end, setAdapter moves it to the last
				// day, e.g. day 31 in a 28-day month becomes 28.
				wv_day.setAdapter(new NumericWheelAdapter(1, getDays(
						START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem())));
			}
		};
		// Added after the initial positions are set, so the setup calls do not trigger a rebuild.
		wv_year.addChangingListener(dayListener);
		wv_month.addChangingListener(dayListener);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(h);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(m);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		// 字号按屏幕高度定
		int textSize = (screenheight / 100) * 3;
		// screenheight must be set first: e.g. 1920 gives 1920 / 100 * 3 = 57.
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);
		wv_hours.setTextSize(textSize);
		wv_mins.setTextSize(textSize);
	}

	private static int getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() first so no leftover time fields affect the month; month 1 is February, giving
		// 28 or 29.
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return yyyy-MM-dd，带时间时再加 " HH:mm"
	 */
	public String getTime() {
		String time = String.format(Locale.getDefault(), "%d-%02d-%02d",
				START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
		if (hasSelectTime) {
			time += String.format(Locale.getDefault(), " %02d:%02d",
					wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		}
		return time;
	}
}

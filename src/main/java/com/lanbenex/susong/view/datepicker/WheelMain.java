/*
 * The constructor finds the wheels in the given view, the hour and minute ones only when
 * hasSelectTime. initDateTimePicker() must be called before getTime(): it gives each wheel a
 * NumberAdapter, selects the given values and ties the day wheel to the year and month wheels.
 * Wheel items are offsets from each range's start, so getTime() adds START_YEAR to the year and 1
 * to the month and day.
 */
package com.lanbenex.susong.view.datepicker;

import android.view.View;

import com.lanbenex.susong.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Drives the wheels of a datepicker (year, month, day) or timepicker (also hour and minute)
 * layout, and reads the chosen value back as yyyy-MM-dd or yyyy-MM-dd HH:mm.
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	/** The screen's height in pixels, set before initDateTimePicker; it sets the text size. */
	public int screenheight;

	private final boolean hasSelectTime;
	private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = hasSelectTime ? (WheelView) view.findViewById(R.id.hour) : null;
		wv_mins = hasSelectTime ? (WheelView) view.findViewById(R.id.min) : null;
	}

	/** month is zero-based, as Calendar gives it. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month is zero-based, as Calendar gives it; h is 0-23. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// Divides first: a height of 1920 gives 19 * 3 = 57 pixels; a height below 100 gives 0,
		// which WheelView takes as its default size.
		int textSize = screenheight / 100 * 3;

		wv_year.setAdapter(new NumberAdapter(START_YEAR, END_YEAR, "年"));
		// The item is the year minus START_YEAR; e.g. 2000 is item 100.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumberAdapter(1, 12, "月"));
		wv_month.setCyclic(true);
		// The zero-based month is already its label's index, so 0 shows 01.
		wv_month.setCurrentItem(month);

		wv_day.setAdapter(new NumberAdapter(1, daysIn(year, month), "日"));
		wv_day.setCyclic(true);
		// The day is 1-based, so day 31 is item 30.
		wv_day.setCurrentItem(day - 1);

		// the day wheel follows the number of days of the chosen month
		OnWheelChangedListener monthOrYear = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads both wheels whenever either changes; e.g. moving to month 1 of the year
				// 2000 gives 29 days, and setAdapter moves a day beyond that, such as item 30, to
				// item 28.
				int days = daysIn(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumberAdapter(1, days, "日"));
			}
		};
		wv_year.addChangingListener(monthOrYear);
		wv_month.addChangingListener(monthOrYear);

		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);

		if (hasSelectTime) {
			wv_hours.setAdapter(new NumberAdapter(0, 23, "时"));
			wv_hours.setCyclic(true);
			wv_hours.setCurrentItem(h);
			wv_mins.setAdapter(new NumberAdapter(0, 59, "分"));
			wv_mins.setCyclic(true);
			wv_mins.setCurrentItem(m);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	/** The chosen date as yyyy-MM-dd, followed by " HH:mm" on a wheel with the time. */
	public String getTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(wv_year.getCurrentItem() + START_YEAR).append('-')
				.append(two(wv_month.getCurrentItem() + 1)).append('-')
				.append(two(wv_day.getCurrentItem() + 1));
		if (hasSelectTime) {
			sb.append(' ').append(two(wv_hours.getCurrentItem())).append(':')
					.append(two(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	private static String two(int n) {
		// Pads 0 to 9 with a leading zero: 5 gives 05.
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	private static int daysIn(int year, int month) {
		// month is zero-based, as GregorianCalendar expects; getActualMaximum gives 28 to 31 with
		// leap years counted.
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Numbers from min to max, two digits at least, followed by their unit. */
	private static class NumberAdapter implements WheelAdapter {
		private final int min, max;
		private final String unit;

		NumberAdapter(int min, int max, String unit) {
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// An index out of range gives null, which WheelView skips when drawing.
			return index < 0 || index >= getItemsCount() ? null : two(min + index) + unit;
		}

		@Override
		public int getMaximumLength() {
			// e.g. 1900 to 2100 with a one-character unit gives 4 + 1 = 5, which WheelView uses
			// for its width.
			return Math.max(String.valueOf(max).length(), 2) + unit.length();
		}
	}
}

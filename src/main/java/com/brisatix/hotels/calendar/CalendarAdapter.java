/*
 * Builds one month's grid. getCount sizes the grid from the month in todaysCal, getItem maps a
 * cell position to a day number, and getView draws each cell from that number. The owning screen
 * changes todaysCal to move to another month, and startDate and endDate to mark a stay. None of
 * the setters notify the grid, so the caller has to refresh it after changing them.
 */
package com.brisatix.hotels.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisatix.hotels.R;

import java.util.Calendar;

/**
 * Grid of one month for CalendarActivity. The first 7 cells name the weekdays from Sunday, blank
 * cells fill the week up to the 1st, then come the day numbers. Weekday, blank and past cells are
 * disabled; the picked start and end days and the days between them are marked.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int[] DAY_NAMES = { R.string.sun, R.string.mon, R.string.tue, R.string.wed,
			R.string.thu, R.string.fri, R.string.sat };

	private final Context context;

	/**
	 * Only its month and year are shown; it starts at today.
	 */
	private Calendar todaysCal = Calendar.getInstance();

	private Calendar startDate, endDate;

	public CalendarAdapter(Context context) {
		this.context = context;
	}

	public Calendar getTodaysCal() {
		return todaysCal;
	}

	public void setTodaysCal(Calendar todaysCal) {
		this.todaysCal = todaysCal;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	/**
	 * Blank cells before the 1st: 0 when the month starts on a Sunday.
	 */
	private int blanks() {
		// Works on a clone, so todaysCal keeps its own day of month.
		Calendar first = (Calendar) todaysCal.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar.SUNDAY is 1, so the result runs from 0 to 6. A month whose 1st is a Wednesday
		// (DAY_OF_WEEK 4) gets 3 blanks.
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	public int getCount() {
		// Example: 3 blanks and a 31-day month give 7 + 3 + 31 = 41 cells.
		return 7 + blanks() + todaysCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The day of the month in that cell, or null for a weekday name or a blank.
	 */
	@Override
	public Integer getItem(int position) {
		// With 3 blanks, position 10 gives 10 - 7 - 3 + 1 = 1. Header and blank positions give 0
		// or less, and so null.
		int day = position - 7 - blanks() + 1;
		return day >= 1 ? day : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Year, month and day as one number, so days compare without their time of day.
	 */
	private static int dayKey(Calendar cal) {
		// MONTH is zero-based and month * 100 + day is at most 1131, below 10000, so a later month
		// or year always gives a larger key. A null date gives -1, which never equals a real day's
		// key.
		return cal == null ? -1
				: cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused, so colour, background and text are reset before the
		// branches; otherwise a cell would keep the last cell's marking.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		// 40 dp converted to pixels with the display density.
		cell.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
		cell.setBackgroundColor(Color.TRANSPARENT);
		cell.setTextColor(Color.BLACK);

		Integer day = getItem(position);
		if (position < 7) {
			cell.setText(DAY_NAMES[position]);
			cell.setEnabled(false);
		} else if (day == null) {
			cell.setText("");
			cell.setEnabled(false);
		} else {
			cell.setText(String.valueOf(day));
			Calendar cal = (Calendar) todaysCal.clone();
			cal.set(Calendar.DAY_OF_MONTH, day);
			int key = dayKey(cal);
			// Compared as day keys, not instants, so today itself stays enabled.
			boolean past = key < dayKey(Calendar.getInstance());
			cell.setEnabled(!past);
			if (past) {
				cell.setTextColor(Color.LTGRAY);
			} else if (key == dayKey(startDate) || key == dayKey(endDate)) {
				cell.setBackgroundColor(Color.rgb(31, 78, 121));
				cell.setTextColor(Color.WHITE);
			} else if (key > dayKey(startDate) && key < dayKey(endDate)) {
				cell.setBackgroundColor(Color.rgb(187, 222, 251));
			}
		}
		return cell;
	}
}

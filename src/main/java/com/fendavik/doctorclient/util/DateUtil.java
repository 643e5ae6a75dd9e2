package com.fendavik.doctorclient.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date checks on the texts the screens show.
 */
public class DateUtil {

	/**
	 * Whether text is a real calendar day written as yyyy-MM-dd; empty text, other forms and days
	 * such as 2024-02-30 are refused.
	 */
	public static boolean isValidDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			return format.format(format.parse(text)).equals(text);
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Whether text holds something: null and "" are empty.
	 */
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	/**
	 * The whole number in text, or 0 when text is empty or not a number.
	 */
	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A server time (yyyyMMddHHmmss) as a Date, or null when it is missing or malformed.
	 */
	public static Date parseDate(String serverTime) {
		if (serverTime == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(serverTime);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A calendar set to date, or null for a null date.
	 */
	public static Calendar toCalendar(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * A server time shown as a day, e.g. "20250301000000" gives " 2025-03-01"; "" when it cannot
	 * be read. The leading space parts it from the text it follows.
	 */
	public static String formatDate(String serverTime) {
		Date date = parseDate(serverTime);
		return date == null ? "" : " " + new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Months of a return-visit cycle, whose English name is its month count ("1", "3", "6"...);
	 * 0 when the name is not a number.
	 */
	public static int cycleToMonths(String nameEN) {
		return toInt(nameEN);
	}

	/**
	 * Sets a list's height to the sum of its rows and dividers, so that a list inside a scroll view
	 * shows all its rows.
	 */
	public static void setListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}

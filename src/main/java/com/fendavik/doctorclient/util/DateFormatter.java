package com.fendavik.doctorclient.util;

import android.util.Base64;

/**
 * Inputs must start with digits yyyyMMdd, and formatDateTime also needs HHmm after them; shorter
 * strings throw StringIndexOutOfBoundsException.
 */
public class DateFormatter {
	private static String year;
	private static String month;
	private static String day;
	private static String hour;
	private static String minute;
	private static String date;
	
	public static String formatDate(String dateTime) {
		// yyyyMMdd... --> yyyy.MM.dd
		year = dateTime.substring(0, 4);
		month = dateTime.substring(4, 6);
		day = dateTime.substring(6, 8);
		date = year + "." + month + "." + day;
		return date;
	}
	
	/**
	 * yyyyMMdd... --> yyyy{sep}MM{sep}dd, e.g. format("20240105000000", "-") gives 2024-01-05.
	 */
	public static String format(String dateTime, String sep) {
		return dateTime.substring(0, 4) + sep + dateTime.substring(4, 6) + sep + dateTime.substring(6, 8);
	}

	public static String formatDateTime(String dateTime) {
		year = dateTime.substring(0, 4);
		month = dateTime.substring(4, 6);
		day = dateTime.substring(6, 8);
		hour = dateTime.substring(8, 10);
		minute = dateTime.substring(10, 12);
		date = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
		return date;
	}
	
	public static String formatMonthDay(String dateTime) {
		// yyyyMMdd... --> MM-dd
		month = dateTime.substring(4, 6);
		day = dateTime.substring(6, 8);
		date = month + "-" + day;
		return date;
	}
	
	/**
	 * Decoded bytes become a String in the default charset, UTF-8 on Android.
	 */
	public static String decodeBase64(String encryptionStr){
		return new String(Base64.decode(encryptionStr.getBytes(), Base64.NO_WRAP));
	}
}

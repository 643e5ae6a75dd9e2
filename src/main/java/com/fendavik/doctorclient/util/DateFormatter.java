/*
 * Cuts a compact date string of the form yyyyMMddHHmm... into display forms by fixed character
 * positions, and decodes Base64 text.
 */
package com.fendavik.doctorclient.util;

import android.util.Base64;

public class DateFormatter {
	/**
	 * Needs at least 8 characters, or substring throws StringIndexOutOfBoundsException.
	 */
	public static String formatDate(String dateTime) {
		// yyyyMMdd... --> yyyy.MM.dd
		String year = dateTime.substring(0, 4);
		String month = dateTime.substring(4, 6);
		String day = dateTime.substring(6, 8);
		String date = year + "." + month + "." + day;
		return date;
	}
	
	/**
	 * yyyyMMdd... --> yyyy{sep}MM{sep}dd, e.g. format("20240105000000", "-") gives 2024-01-05.
	 */
	public static String format(String dateTime, String sep) {
		return dateTime.substring(0, 4) + sep + dateTime.substring(4, 6) + sep + dateTime.substring(6, 8);
	}

	/**
	 * Needs at least 12 characters; e.g. "202401051230" gives "2024-01-05  12:30", with two spaces
	 * between date and time.
	 */
	public static String formatDateTime(String dateTime) {
		String year = dateTime.substring(0, 4);
		String month = dateTime.substring(4, 6);
		String day = dateTime.substring(6, 8);
		String hour = dateTime.substring(8, 10);
		String minute = dateTime.substring(10, 12);
		String date = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
		return date;
	}
	
	public static String formatMonthDay(String dateTime) {
		// yyyyMMdd... --> MM-dd
		String month = dateTime.substring(4, 6);
		String day = dateTime.substring(6, 8);
		String date = month + "-" + day;
		return date;
	}
	
	public static String decodeBase64(String encryptionStr){
		// The decoded bytes are turned into a String with the platform default charset.
		return new String(Base64.decode(encryptionStr.getBytes(), Base64.NO_WRAP));
	}
}

package com.fendavik.support.util;

import java.text.SimpleDateFormat;

/**
 * Date formats shared with the server.
 */
public class DateFormats {

	/**
	 * The server's date-time format (yyyyMMddHHmmss), used for the times it sends and for the
	 * dates sent to it; a day is sent as its first eight characters, yyyyMMdd.
	 */
	public static final SimpleDateFormat SERVER_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
}

/*
 * Stores API reply text in the "local_cache" SharedPreferences, one entry per key and signed-in
 * doctor, together with the time it was saved. getCachedResponse returns an entry only while it is
 * fresh. The class also holds four time values in static fields for other code to set and read.
 * These live only in memory and are 0 whenever the process starts.
 */
package com.fendavik.doctorclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.support.client.ApiClient;

import org.json.JSONObject;

public class LocalCache {
	private static long serverTime;
	
	private static long clientTime;
	
	private static long loginTime;
	
	private static long lastRefreshTime;
	
	public static String getCachedResponse(Context context, String key, long cacheDuration) {
		// Without a signed-in doctor the id suffix is "0", so all such calls share the same
		// entries.
		String doctorUid = "0";
		DoctorInfo doctor = AccountManager.getInstance().getDoctorInfo(context);
		if (doctor != null) {
			doctorUid = doctor.getDoctorUID();
		}
		
		SharedPreferences preferences = context.getSharedPreferences("local_cache", Context.MODE_PRIVATE);
		long saveTime = preferences.getLong("saveTime_" + key + doctorUid, 0);
		// elapsedRealtime restarts from zero at boot, so an entry saved before a reboot gives a
		// negative age, which the age >= 0 test rejects. A missing entry reads a saveTime of 0, so
		// its age is the whole uptime.
		long age = SystemClock.elapsedRealtime() - saveTime;
		
		if (ApiClient.isNetworkUnavailable(context)) {
			// Offline, the limit becomes 4320 minutes whatever the caller asked for, whether that
			// is longer or shorter.
			cacheDuration = 60 * 24 * 3; //3days
		}
		
		// cacheDuration is in minutes
		if (age <= 60000L * cacheDuration && age >= 0) {
			return preferences.getString(key + doctorUid, null);
		} else {
			return null;
		}
	}
	
	public static void putCachedResponse(Context context, String key, String response) {
		String doctorUid = "0";
		DoctorInfo doctor = AccountManager.getInstance().getDoctorInfo(context);
		if (doctor != null) {
			doctorUid = doctor.getDoctorUID();
		}
		
		long saveTime = SystemClock.elapsedRealtime();
		SharedPreferences preferences = context.getSharedPreferences("local_cache", Context.MODE_PRIVATE);
		// Two separate edits commit the time first and then the text. Both keys end in the doctor
		// id; key "list20" with id "7" gives "saveTime_list207" and "list207".
		preferences.edit().putLong("saveTime_" + key + doctorUid, saveTime).commit();
		preferences.edit().putString(key + doctorUid, response).commit();
	}
	
	public static void putCachedResponse(Context context, String key, JSONObject response) {
		putCachedResponse(context, key, response.toString());
	}

	public static long getServerTime() {
		return serverTime;
	}

	public static void setServerTime(long serverTime) {
		LocalCache.serverTime = serverTime;
	}

	public static long getClientTime() {
		return clientTime;
	}

	public static void setClientTime(long clientTime) {
		LocalCache.clientTime = clientTime;
	}

	public static long getLoginTime() {
		return loginTime;
	}

	public static void setLoginTime(long loginTime) {
		LocalCache.loginTime = loginTime;
	}

	public static long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public static void setLastRefreshTime(long lastRefreshTime) {
		LocalCache.lastRefreshTime = lastRefreshTime;
	}
}

/*
 * Reads and writes per-account message badge state in shared preferences. Each key ends with the
 * current API account's app id, so accounts don't share values. Every method catches all
 * exceptions and falls back to 0, false or no write.
 */
package com.fendavik.doctorclient.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.entity.RongMessage;

import java.util.List;

public class MessageBubbleUtils {
	/**
	 * Counts conversations, not messages: a stored list with unread counts 3, 0 and 1 gives 2.
	 * When nothing is stored, Gson returns null for the null JSON and the result is 0.
	 */
	public static int getUnreadCount(Context context) {
		try {
			String appid = ApiClient.loadAccount(context).getAppId();
			SharedPreferences settings = context.getSharedPreferences(
					"recent_contacts", Context.MODE_PRIVATE);
			String key = "recent_contacts" + appid;
			String json = settings.getString(key, null);
			Gson gson = new Gson();
			List<RongMessage> messages = gson.fromJson(json,
					new RongMessageListType().getType());
			if (messages != null) {
				int unreadCount = 0;
				for (RongMessage msg : messages) {
					if (msg.getUnReadCount() > 0) {
						unreadCount++;
					}
				}
				return unreadCount;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Defaults to false when nothing was stored for this account.
	 */
	public static boolean isBubbleShown(Context context) {
		try {
			String appid = ApiClient.loadAccount(context).getAppId();
			SharedPreferences settings = context.getSharedPreferences(
					"bubble_state", Context.MODE_PRIVATE);
			String key = "bubble_messsage" + appid;
			return settings.getBoolean(key, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static void setBubbleShown(Context context, boolean status) {
		try {
			String appid = ApiClient.loadAccount(context).getAppId();
			SharedPreferences settings = context.getSharedPreferences(
					"bubble_state", Context.MODE_PRIVATE);
			String key = "bubble_messsage" + appid;
			settings.edit().putBoolean(key, status).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

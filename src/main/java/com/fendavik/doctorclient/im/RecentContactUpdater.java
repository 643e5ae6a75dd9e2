package com.fendavik.doctorclient.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fendavik.support.entity.RongMessage;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * Adds the head picture to a conversation MessageService has already stored. The list is read
 * again here, since more messages may have been stored while the user info was on its way.
 */
class RecentContactUpdater implements RongIMClient.GetUserInfoCallback {
	
	private final MessageService service;
	private final RongMessage message;

	RecentContactUpdater(MessageService service, RongMessage message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void onError(RongIMClient.GetUserInfoCallback.ErrorCode errorCode) {
		// The conversation is stored without a new picture.
	}

	@Override
	public void onSuccess(RongIMClient.UserInfo userInfo) {
		message.setHeadUri(userInfo.getPortraitUri());
		SharedPreferences preferences = service.getSharedPreferences("recent_contacts",
				Context.MODE_PRIVATE);
		List<RongMessage> recentList = new Gson().fromJson(preferences.getString("recent_contacts"
				+ service.currentUserId, null), new RecentContactsType().getType());
		if (recentList == null) {
			return;
		}
		for (RongMessage contact : recentList) {
			if (message.getSenderId().equals(contact.getSenderId())) {
				contact.setHeadUri(message.getHeadUri());
			}
		}
		preferences.edit().putString("recent_contacts" + service.currentUserId, new Gson().toJson(
				recentList)).commit();
	}
}

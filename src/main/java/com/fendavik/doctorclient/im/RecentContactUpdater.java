package com.fendavik.doctorclient.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fendavik.support.entity.RongMessage;

import io.rong.imlib.RongIMClient;

import java.util.List;

class RecentContactUpdater implements RongIMClient.GetUserInfoCallback {
	
	private final MessageService service;
	private final RongMessage message;
	private final List recentList;

	RecentContactUpdater(MessageService service, List recentList, RongMessage message) {
		this.service = service;
		this.recentList = recentList;
		this.message = message;
	}

	@Override
	public void onError(RongIMClient.GetUserInfoCallback.ErrorCode errorCode) {
		recentList.add(0, message);
		String json = recentList.size() > 0 ? new Gson().toJson(
				recentList) : null;
		SharedPreferences preferences = service.getSharedPreferences("recent_contacts",
				Context.MODE_PRIVATE);
		preferences.edit().putString("recent_contacts" + service.currentUserId, json)
				.commit();
	}

	@Override
	public void onSuccess(RongIMClient.UserInfo userInfo) {
		message.setHeadUri(userInfo.getPortraitUri());
		recentList.add(0, message);
		String json = recentList.size() > 0 ? new Gson().toJson(
				recentList) : null;
		SharedPreferences preferences = service.getSharedPreferences("recent_contacts",
				Context.MODE_PRIVATE);
		preferences.edit().putString("recent_contacts" + service.currentUserId, json)
				.commit();
	}
}

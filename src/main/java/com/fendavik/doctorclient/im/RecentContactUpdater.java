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

	RecentContactUpdater(MessageService service, List list, RongMessage value) {
		this.service = service;
		recentList = list;
		message = value;
	}

	@Override
	public void onError(RongIMClient.GetUserInfoCallback.ErrorCode errorCode) {
		recentList.add(0, message);
		String _rawString = recentList.size() > 0 ? new Gson().toJson(
				recentList).toString() : null;
		SharedPreferences preferences = service.getSharedPreferences("recent_contacts",
				Context.MODE_PRIVATE);
		preferences.edit().putString("recent_contacts" + service.currentUserId, _rawString)
				.commit();
	}

	@Override
	public void onSuccess(RongIMClient.UserInfo userInfo) {
		message.setHeadUri(userInfo.getPortraitUri());
		recentList.add(0, message);
		String _rawString = recentList.size() > 0 ? new Gson().toJson(
				recentList).toString() : null;
		SharedPreferences preferences = service.getSharedPreferences("recent_contacts",
				Context.MODE_PRIVATE);
		preferences.edit().putString("recent_contacts" + service.currentUserId, _rawString)
				.commit();
	}
}

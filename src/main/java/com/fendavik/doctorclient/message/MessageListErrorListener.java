package com.fendavik.doctorclient.message;

import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

class MessageListErrorListener implements com.android.volley.Response.ErrorListener {
	MessageListErrorListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Clears loading and ends the pull states, so a later pull can try again. pageIndex and
		// the list stay unchanged.
		activity.loading = false;
		DialogHelper.dismissLoading();
		activity.listView.refreshComplete();
		activity.listView.getMoreComplete();
	}

	final MessageListActivity activity;
}

/*
 * When a type request fails, clears the fragment's loading flag and shows the network-error view.
 * Its retry click reloads with the same long value that was passed to this listener.
 */
package com.fendavik.doctorclient.message;

import android.view.View;

import com.android.volley.VolleyError;
import com.fendavik.doctorclient.util.DialogUtil;

class MessageTypeErrorListener implements com.android.volley.Response.ErrorListener {
	MessageTypeErrorListener(MessageIndexFragment fragment, long time) {
		this.fragment = fragment;
		// Kept only so that a retry can pass it back to loadMessageTypes.
		this.loadParam = time;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		  fragment.loading = false;
		  DialogUtil.showNetworkError((View)fragment.listView.getParent(), new RetryClickListener(this, loadParam));
	}

	final MessageIndexFragment fragment;
	private final long loadParam;
}

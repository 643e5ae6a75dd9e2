/*
 * Retries the message type load through the error listener's fragment with the same long value;
 * each error view gets its own instance.
 */
package com.fendavik.doctorclient.message;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
	RetryClickListener(MessageTypeErrorListener errorListener, long time) {
		this.listener = errorListener;
		this.loadParam = time;
	}

	@Override
	public void onClick(View view) {
		listener.fragment.loadMessageTypes(loadParam);
	}

	final MessageTypeErrorListener listener;
	private final long loadParam;
}

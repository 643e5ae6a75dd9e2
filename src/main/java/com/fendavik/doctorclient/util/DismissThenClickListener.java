/*
 * Closes the popup first and then passes the click to the wrapped listener, if there is one, so a
 * dialog button or list row both dismisses and acts.
 */
package com.fendavik.doctorclient.util;

import android.view.View;
import android.widget.PopupWindow;

class DismissThenClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final View.OnClickListener listener;

	DismissThenClickListener(PopupWindow popupWindow, View.OnClickListener listener) {
		this.popupWindow = popupWindow;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Because of this order, the wrapped listener always runs with the popup already closed.
		popupWindow.dismiss();
		if (listener != null) {
			listener.onClick(view);
		}
	}
}

/*
 * A click listener that only closes the popup it was given; DialogUtil uses it for close icons and
 * for the area around a popup's content.
 */
package com.fendavik.doctorclient.util;

import android.view.View;
import android.widget.PopupWindow;

class DismissOnClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;

	DismissOnClickListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View view) {
		popupWindow.dismiss();
	}
}

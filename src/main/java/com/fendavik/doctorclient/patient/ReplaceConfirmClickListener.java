/*
 * Confirm button of the overwrite prompt: returns the selected template text under "data" with
 * RESULT_OK and closes the template screen. It relies on ReplyTemplateSendClickListener having
 * already checked that a template is selected.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReplaceConfirmClickListener implements View.OnClickListener {
	final ReplyTemplateSendClickListener owner;
	ReplaceConfirmClickListener(ReplyTemplateSendClickListener listener) {
		owner = listener;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("data", owner.activity.templates.get(owner.activity.selectedIndex));
		owner.activity.setResult(Activity.RESULT_OK, intent);
		owner.activity.finish();
	}
}

/*
 * Cancel button of the overwrite prompt: sets RESULT_CANCELED on the template screen and finishes
 * it, so no template reaches the caller.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.view.View;

class ReplaceCancelClickListener implements View.OnClickListener {
	final ReplyTemplateSendClickListener owner;
	ReplaceCancelClickListener(ReplyTemplateSendClickListener listener) {
		owner = listener;
	}
	@Override
	public void onClick(View v) {
		owner.activity.setResult(Activity.RESULT_CANCELED);
		owner.activity.finish();
	}
}

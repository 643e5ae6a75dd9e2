/*
 * Starts a fixed Intent from the tools activity when its view is clicked; the intent is set at
 * construction, so each row gets its own listener.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.view.View;

class ToolIntentClickListener implements View.OnClickListener {
	ToolIntentClickListener(MedicalToolsActivity.MedicalToolAdapter medicaltooladapter, Intent tooldata) {
		this.adapter = medicaltooladapter;
		this.intent = tooldata;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.startActivity(intent);
	}

	final MedicalToolsActivity.MedicalToolAdapter adapter;
	private final Intent intent;
}

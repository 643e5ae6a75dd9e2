/*
 * Opens the patient detail screen for a tapped message row, passing that message's patient UID
 * under the "patientUID" extra.
 */
package com.fendavik.doctorclient.message;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.MessageInfo;
import com.fendavik.doctorclient.patient.MyPatienDetailActivity;

class MessageItemClickListener implements View.OnClickListener {
	final MessageListActivity.MessageItemAdapter adapter;
	private final MessageInfo info;

	/**
	 * Each row gets its own instance, bound to that row's MessageInfo.
	 */
	MessageItemClickListener(MessageListActivity.MessageItemAdapter adapter,
			final MessageInfo info) {
		this.adapter = adapter;
		this.info=info;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity.getApplicationContext(),
				MyPatienDetailActivity.class);
		intent.putExtra("patientUID", info.getPatientUID());
		adapter.activity.startActivity(intent);
	}

}

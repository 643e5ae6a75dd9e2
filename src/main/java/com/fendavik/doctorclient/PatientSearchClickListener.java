package com.fendavik.doctorclient;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.patient.PatientSearchActivity;

// 患者搜索点击事件监听器
class PatientSearchClickListener implements View.OnClickListener {
	final MainActivity activity;

	PatientSearchClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity.getApplicationContext(),
				PatientSearchActivity.class);
		this.activity.startActivityForResult(intent,
				100);
	}
}

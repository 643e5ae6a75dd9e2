/*
 * Menu of four statistics tiles, each opening its own screen when tapped. After the layout is set,
 * every tile gets this activity as its click handler. Tiles are then hidden for permissions the
 * signed-in account lacks: 4005 patient, 4007 physicist task, 4009 cure and 4011 equipment.
 */
package com.fendavik.doctorclient.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;

public class StatisticsCenterActivity extends BaseActivity implements View.OnClickListener {
	
	private View patientStatisticsView;
	private View physicistTaskView;
	private View cureStatisticsView;
	private View equipmentStatisticsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_center);
		
		setTitleText("统计中心");
		
		patientStatisticsView = findViewById(R.id.patient_statistics);
		physicistTaskView = findViewById(R.id.physicist_task);
		cureStatisticsView = findViewById(R.id.cure_statistics);
		equipmentStatisticsView = findViewById(R.id.equipment_statistics);
		
		patientStatisticsView.setOnClickListener(this);
		physicistTaskView.setOnClickListener(this);
		cureStatisticsView.setOnClickListener(this);
		equipmentStatisticsView.setOnClickListener(this);
		
		// A tile hidden as GONE also leaves the layout, so the remaining tiles close up.
		DoctorInfo account = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
		if (!account.hasPermission(4005))
			patientStatisticsView.setVisibility(View.GONE);
		if (!account.hasPermission(4007))
			physicistTaskView.setVisibility(View.GONE);
		if (!account.hasPermission(4009))
			cureStatisticsView.setVisibility(View.GONE);
		if (!account.hasPermission(4011))
			equipmentStatisticsView.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Maps the tapped tile's id to its screen. No extras are added, so screens that check the
		// data extra open in their default mode rather than for a chosen month.
		switch (v.getId()) {
		case R.id.patient_statistics:
			intent.setClass(getApplicationContext(), PatientStatisticsActivity.class);
			break;
		case R.id.physicist_task:
			intent.setClass(getApplicationContext(), PhysicistTastActivity.class);
			break;
		case R.id.cure_statistics:
			intent.setClass(getApplicationContext(), CureStatisticsActivity.class);
			break;
		case R.id.equipment_statistics:
			intent.setClass(getApplicationContext(), EquipmentStatisticsActivity.class);
			break;
		}
		startActivity(intent);
	}
}

/*
 * Opens a patient's detail screen when a plan row is tapped. It passes that plan's patient UID as
 * the "patientUID" extra.
 */
package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fendavik.doctorclient.entity.WorkCenter;
import com.fendavik.doctorclient.patient.MyPatienDetailActivity;

class WorkCenterItemClickListener implements AdapterView.OnItemClickListener {
	final WorkCenterActivity activity;
	WorkCenterItemClickListener(WorkCenterActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(activity,
				MyPatienDetailActivity.class);
		// position counts every list row, including the two ahead of the first plan. So row 2 maps
		// to workCenters index 0; a tap on either of the first two rows gives a negative index.
		it.putExtra("patientUID", activity.workCenters.get(position - 2)
				.getPatientUid());
		activity.startActivity(it);
	}
}

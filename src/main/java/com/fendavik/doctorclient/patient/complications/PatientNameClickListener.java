/*
 * Opens the patient detail screen when a photo group's patient name is tapped, passing the group's
 * patient uid under key_patientUid. PhotoGroupAdapter creates one for each bound group and
 * supplies the activity through its activity field.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.PatientPhoto;
import com.fendavik.doctorclient.patient.PatientDetailActivity;

class PatientNameClickListener implements View.OnClickListener {
	final PhotoGroupAdapter photoGroupAdapter;
	final PatientPhoto photo;

	PatientNameClickListener(PhotoGroupAdapter photoGroupAdapter, PatientPhoto photo) {
		this.photoGroupAdapter = photoGroupAdapter;
		this.photo = photo;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(photoGroupAdapter.activity.context, PatientDetailActivity.class);
		intent.putExtra("key_patientUid", photo.getPatientUid());
		photoGroupAdapter.activity.startActivity(intent);
	}
}

/*
 * Runs after the dialog's OK has stored the edited text in remarkText, and sends that text with
 * the record's uid through updateRemark.
 */
package com.fendavik.doctorclient.patient.complications;

import android.view.View;

class RemarkSaveListener implements View.OnClickListener {
	final RemarkEditClickListener editListener;

	RemarkSaveListener(RemarkEditClickListener editListener) {
		this.editListener = editListener;
	}

	@Override
	public void onClick(View v) {
		MyfavoriteActivity activity = editListener.recordGridAdapter.photoGroupAdapter.activity;
		activity.updateRemark(editListener.record.getMedicalPhotoUid(), activity.remarkText);
	}
}

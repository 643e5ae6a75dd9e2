/*
 * Opens the remark editor for one record. It copies the record's trimmed remark into the
 * activity's shared remarkText to prefill the dialog, and passes a RemarkSaveListener that saves
 * against this record.
 */
package com.fendavik.doctorclient.patient.complications;

import android.view.View;

import com.fendavik.doctorclient.entity.MedicalRecord;

class RemarkEditClickListener implements View.OnClickListener {
	final RecordGridAdapter recordGridAdapter;
	final MedicalRecord record;

	RemarkEditClickListener(RecordGridAdapter recordGridAdapter, MedicalRecord record) {
		this.recordGridAdapter = recordGridAdapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		MyfavoriteActivity activity = this.recordGridAdapter.photoGroupAdapter.activity;
		// The remark must be non-null, because trim() is called on it directly.
		activity.remarkText = record.getRemark().trim();
		activity.showInputDialog(new RemarkSaveListener(this));
	}
}

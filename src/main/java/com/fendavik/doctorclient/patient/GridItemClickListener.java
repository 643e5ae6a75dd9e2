/*
 * Opens the remark dialog for one grid photo: the record's trimmed remark goes into remarkText
 * first, then showInputDialog receives a PhotoSaveClickListener for that record.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.doctorclient.entity.MedicalRecord;

// Click listener for grid items
class GridItemClickListener implements View.OnClickListener {
    private final MedicalRecord record;
    final MedicalRecordActivity.GrideAdapter adapter;

    GridItemClickListener(MedicalRecordActivity.GrideAdapter adapter, MedicalRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.remarkText = record.getRemark().trim();
        adapter.activity.showInputDialog(new PhotoSaveClickListener(this, record));
    }
}

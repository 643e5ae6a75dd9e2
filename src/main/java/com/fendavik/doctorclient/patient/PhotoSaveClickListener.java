/*
 * Save button handler for a photo remark. It reads the remark text shared on the activity, reached
 * through GridItemClickListener's adapter, shows a toast when the text is empty, and otherwise
 * calls updateRemark with the record's photo uid.
 */
package com.fendavik.doctorclient.patient;

import android.text.TextUtils;
import android.view.View;

import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.support.util.ToastUtils;

class PhotoSaveClickListener implements View.OnClickListener {
    PhotoSaveClickListener(GridItemClickListener owner, MedicalRecord record) {
        this.owner = owner;
        this.record = record;
    }

    final GridItemClickListener owner;
    private final MedicalRecord record;

    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(owner.adapter.activity.remarkText) || owner.adapter.activity.remarkText == null || owner.adapter.activity.remarkText.length() <=0){
            ToastUtils.showToast(owner.adapter.activity,"请填写信息");
            return;
        }
        owner.adapter.activity.updateRemark(record.getMedicalPhotoUid(),owner.adapter.activity.remarkText);
    }
}

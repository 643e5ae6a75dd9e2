/*
 * Starts deletion of the selected records. With nothing selected it only shows a hint toast;
 * otherwise it asks for confirmation and names the count, and on confirm ConfirmDeleteListener
 * calls deleteSelected.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

// Click listener for delete button
class DeleteClickListener implements View.OnClickListener {
    final MedicalRecordActivity activity;

    DeleteClickListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedImages.size() == 0) {
            ToastUtils.showToast(activity.getApplicationContext(), "请选择需要删除的病案");
        } else {
            View.OnClickListener confirmListener = new ConfirmDeleteListener(this);
            // The cancel button, the first label, is given no listener.
            DialogHelper.showDoubleButtonDialog(activity,
                    "是否删除已选的" + activity.selectedImages.size() + "张图片?",
                    new String[]{"取消", "确定"}, null, confirmListener);
        }
    }
}

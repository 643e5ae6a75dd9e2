/*
 * Toggles delete mode on MedicalRecordActivity. Leaving it restores the button and title texts and
 * hides the delete button. Entering it shows the selected count in the title and shows the delete
 * button. In both cases the list is redrawn for the new mode.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

// Click listener to toggle edit/delete mode
class ToggleEditListener implements View.OnClickListener {
    final MedicalRecordActivity activity;

    ToggleEditListener(MedicalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.deleteMode) {
            activity.deleteMode = false;
            activity.btnRight.setText("删除");
            activity.setTitleText("病案夹");
            activity.deleteButton.setVisibility(View.GONE);
        } else {
            activity.deleteMode = true;
            activity.btnRight.setText("取消");
            activity.setTitleText("已选择" + activity.selectedImages.size() + "张图片");
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
        activity.refreshRecordList(false);
    }
}

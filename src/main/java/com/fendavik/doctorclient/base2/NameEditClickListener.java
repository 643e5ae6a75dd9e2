/*
 * Switches the specialty field between viewing and editing. The first click unlocks expertEdit,
 * puts the cursor at the end, opens the keyboard and relabels the control as a save button. The
 * next click saves only if the text changed, then locks the field again.
 */
package com.fendavik.doctorclient.base2;

import android.text.Editable;
import android.text.Selection;
import android.view.View;

import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;

class NameEditClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;

    NameEditClickListener(final PersonInfoActivity personInfoActivity) {
        activity = personInfoActivity;
    }

    public void onClick(View view) {
        if (activity.expertEdit.isEnabled()) {
            // A null specialty turns into the text "null", so clearing the field ("" against
            // "null") still counts as a change and is saved.
            String expert = activity.expertEdit.getText().toString() + "";
            if (expert.equals(activity.doctorInfo.getSpecialty() + "")) {
                ToastUtils.showToast(activity.getApplicationContext(), "已保存");
            } else {
                // null is passed in the introduction slot, so a successful reply locks only the
                // specialty field.
                activity.saveDoctorInfo(expert, null);
            }
            activity.lockExpertEdit();
        } else {
            activity.expertEdit.setEnabled(true);
            Editable expertText = activity.expertEdit.getText();
            Selection.setSelection(expertText, expertText.length());
            KeyboardUtil.showKeyboard(activity, activity.expertEdit);
            activity.expertText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            activity.expertText.setText("保存");
        }
    }
}

/*
 * Switches the introduction field between viewing and editing. The first click unlocks it, puts
 * the cursor at the end, opens the keyboard and relabels the control as a save button. The next
 * click saves only if the text changed, then locks the field again.
 */
package com.fendavik.doctorclient.base2;

import android.text.Editable;
import android.text.Selection;
import android.view.View;

import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;

class IntroduceEditClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;

    IntroduceEditClickListener(final PersonInfoActivity personInfoActivity) {
        activity = personInfoActivity;
    }

    public void onClick(View view) {
        if (activity.instructionEdit.isEnabled()) {
            String instruction = activity.instructionEdit.getText().toString();
            // Appending "" turns a null introduce into the text "null". So an empty field compared
            // with a null introduce ("" against "null") counts as changed and is saved.
            if (instruction.equals(activity.doctorInfo.getIntroduce() + "")) {
                ToastUtils.showToast(activity.getApplicationContext(), "已保存");
            } else {
                // null is passed in the specialty slot; ProfileUpdateListener locks only the field
                // whose new value is non-null.
                activity.saveDoctorInfo(null, instruction);
            }
            // The field is locked at once, whether or not a save was sent.
            activity.lockInstructionEdit();
        } else {
            activity.instructionEdit.setEnabled(true);
            Editable instructionText = activity.instructionEdit.getText();
            Selection.setSelection(instructionText, instructionText.length());
            KeyboardUtil.showKeyboard(activity, activity.instructionEdit);
            activity.instructionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            activity.instructionText.setText("保存");
        }
    }
}

/*
 * Runs MedicalRecordActivity's UI steps on the handler's thread, driven by message codes from the
 * network listeners and PhotoEncodeThread. Code 1 uploads pendingText. Code 2 closes loading and
 * shows the record list, the right button and a compact add button. Code 3 closes loading, hides
 * the list, makes the right button invisible and shows the add guide with a labeled add button.
 * Any other code is ignored.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.support.util.DialogHelper;

// Handler for updating UI after network operations
class RecordHandler extends Handler {
    final MedicalRecordActivity activity;

    RecordHandler(MedicalRecordActivity activity) {
        // super() binds the handler to the looper of the thread that creates it, so it must be
        // built on a thread that has one, such as the UI thread.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.uploadImage(activity.pendingText);
                break;
            case 2:
                DialogHelper.dismissLoading();
                activity.btnRight.setVisibility(View.VISIBLE);
                activity.addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medical_record_add, 0, 0, 0);
                activity.addButton.setPadding(0, 20, 0, 20);
                activity.addButton.setText("");
                ((View) activity.addButton.getParent()).setVisibility(View.VISIBLE);
                activity.recordListLayout.setVisibility(View.VISIBLE);
                activity.addGuideView.setVisibility(View.GONE);
                break;
            case 3:
                DialogHelper.dismissLoading();
                activity.btnRight.setVisibility(View.INVISIBLE);
                activity.addButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.medical_record_add, 0, 0);
                activity.addButton.setText("添加病案");
                activity.addButton.setPadding(0, 30, 0, 20);
                ((View) activity.addButton.getParent()).setVisibility(View.VISIBLE);
                activity.recordListLayout.setVisibility(View.GONE);
                activity.addGuideView.setVisibility(View.VISIBLE);
                break;
        }
    }
}

/*
 * Handler that opens the soft keyboard on the search field for every message it receives; the
 * message's contents are ignored.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;

import com.fendavik.support.util.KeyboardUtil;

class SearchHandler extends Handler {
    final PatientSearchActivity activity;

    SearchHandler(PatientSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        KeyboardUtil.showKeyboard(activity, activity.searchEdit);
    }
}

/*
 * Main-thread handler for the treatment list. Message code 8198 sets hasMore, refreshes the
 * adapter and ends both the pull-refresh and load-more indicators on listView; other codes go only
 * to Handler's default handling.
 */
package com.fendavik.doctorclient.patient;

import android.os.Handler;
import android.os.Message;

class TreatmentProcessHandler extends Handler {
    TreatmentProcessHandler(PatienTreatmentProcessActivity activity) {
        this.activity = activity;
    }

    final PatienTreatmentProcessActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8198:
                activity.hasMore = true;
                activity.adapter.notifyDataSetChanged();
                activity.listView.refreshComplete();
                activity.listView.getMoreComplete();
                break;
        }
        super.handleMessage(msg);
    }
}

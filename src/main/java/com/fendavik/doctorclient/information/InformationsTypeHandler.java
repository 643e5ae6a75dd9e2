/*
 * Ends a request in InformationsTypeActivity. InformationsItemListener posts message 1 on every
 * outcome, and this handler redraws the list and ends both the pull-refresh and load-more
 * indicators, whichever was running.
 */
package com.fendavik.doctorclient.information;

import android.os.Handler;
import android.os.Message;

class InformationsTypeHandler extends Handler {
    final InformationsTypeActivity activity;

    InformationsTypeHandler(InformationsTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:

                activity.isRequesting = true;
                activity.adapter.notifyDataSetChanged();

                activity.listView.refreshComplete();

                activity.listView.getMoreComplete();
                break;
        }

    }
}

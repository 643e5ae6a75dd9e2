/*
 * Opens GuideDownloadListActivity, the list of downloaded guides, from MedicalGuideActivity; the
 * intent is built with the application context and started by the activity.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.view.View;

class GuideListClickListener implements View.OnClickListener {
    final MedicalGuideActivity activity;

    GuideListClickListener(MedicalGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), GuideDownloadListActivity.class);
        activity.startActivity(intent);
    }
}

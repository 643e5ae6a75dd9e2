/*
 * Confirm button of the missing-file dialog shown by GuideItemClickListener. It restarts the
 * guide's download to the same local path through that listener's adapter.
 */
package com.fendavik.doctorclient.information;

import android.view.View;

import com.fendavik.doctorclient.entity.MedicalGuide;

class GuideDialogClickListener implements View.OnClickListener {
    final GuideItemClickListener parent;
    private final MedicalGuide guide;
    private final String filePath;

    GuideDialogClickListener(GuideItemClickListener parent, MedicalGuide guide, String filePath) {
        this.parent = parent;
        this.guide = guide;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        parent.adapter.startDownload(guide, guide.getFileUrl(), filePath);
    }
}

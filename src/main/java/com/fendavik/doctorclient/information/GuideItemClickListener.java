/*
 * Handles a tap on one guide row in MedicalGuideActivity, choosing what to do by the guide's
 * download progress. A finished download (progress 100 or more) opens the local PDF, or offers to
 * download it again if the file is gone. Progress -1 starts a first download through the adapter.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.doctorclient.information.MedicalGuideActivity.MedicalGuideAdapter;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.util.DialogHelper;

import java.io.File;

class GuideItemClickListener implements View.OnClickListener {
    final MedicalGuideAdapter adapter;
    private final MedicalGuide guide;

    GuideItemClickListener(MedicalGuideAdapter adapter, MedicalGuide guide) {
        this.adapter = adapter;
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        if (guide.getFileUrl() == null) {
            return;
        }
        // Uses the same naming as the download list: pdfDir plus the URL's last path segment with
        // its leading slash.
        String filePath = adapter.activity.pdfDir
                + guide.getFileUrl().substring(guide.getFileUrl().lastIndexOf("/"));
        // Only finished or never-started guides act; for example, progress 50 or 0 falls through
        // and the tap is ignored.
        if (guide.getProgress() <= 0 || guide.getProgress() >= 100) {
            if (guide.getProgress() >= 100) {// 如果存在，则直接打开
                if (new File(filePath).exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
                    if (adapter.activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        DialogUtil.showSingleDialog(adapter.activity, null, "无法打开该文件，请先安装能够打开pdf文件的应用工具！", "确定",
                                null);
                    } else {
                        adapter.activity.startActivity(intent);
                    }
                } else {
                    // Confirming this dialog runs GuideDialogClickListener, which starts the
                    // download again to filePath.
                    DialogHelper.showDoubleButtonDialog(adapter.activity, "文件不存在，请重新下载！",
                            new String[]{"确定", "取消"}, new GuideDialogClickListener(this, guide, filePath), null);
                }
            } else if (guide.getProgress() == -1) {// 新下载
                adapter.startDownload(guide, guide.getFileUrl(), filePath);
            }
        }
    }
}

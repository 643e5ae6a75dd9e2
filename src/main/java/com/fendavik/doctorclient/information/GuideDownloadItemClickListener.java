/*
 * Handles taps in GuideDownloadListActivity's list of downloaded guides. A tap is mapped to a
 * guide, and the code builds the expected PDF path under pdfDir. If the file exists, it is handed
 * to a PDF viewer. If the file is gone, the guide's database row is deleted by clinicalGuideUid,
 * the guide is dropped from the activity's list and the adapter behind any header wrapper is
 * refreshed.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.util.ToastUtils;

import java.io.File;

/**
 * Opens downloaded PDF guides or removes stale download records.
 */
class GuideDownloadItemClickListener implements AdapterView.OnItemClickListener {
    final GuideDownloadListActivity activity;

    GuideDownloadItemClickListener(GuideDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header, so row position 1 maps to guides index 0.
        MedicalGuide guide = activity.guides.get(position - 1);
        if (guide.getFileUrl() == null) {
            return;
        }

        // The substring keeps the URL's last slash, so ".../guides/a.pdf" becomes pdfDir +
        // "/a.pdf".
        String localPath = activity.pdfDir + guide.getFileUrl().substring(guide.getFileUrl().lastIndexOf("/"));
        if (new File(localPath).exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/pdf");

            // A null resolution means no installed app handles PDFs, so a dialog is shown instead
            // of launching.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                DialogUtil.showSingleDialog(activity, null, "无法打开该文件，请先安装能够打开pdf文件的应用工具！", "确定",
                        null);
            } else {
                activity.startActivity(intent);
            }
            return;
        }

        ToastUtils.showToast(activity.getApplicationContext(), "文件已删除");
        try {
            // The row is deleted from the database first; the in-memory list changes only if that
            // delete does not throw.
            activity.dbUtils.delete(MedicalGuide.class,
                    WhereBuilder.b("clinicalGuideUid", "=", guide.getClinicalGuideUid()));
            activity.guides.remove(position - 1);
            refreshList(parent);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static void refreshList(AdapterView<?> parent) {
        Adapter adapter = parent.getAdapter();
        // With headers, the list returns a HeaderViewListAdapter wrapper, so the real adapter is
        // unwrapped before notifying; adapters that are not BaseAdapter are not notified.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}

/*
 * Tracks the download of one guide file and mirrors its state on the guide: a percent while
 * loading, 100 on success and -1 on failure. On success and on failure it passes the guide to the
 * activity's updateGuideRecord and lowers the adapter's count of active downloads. On failure and
 * on cancellation it deletes the partly written file at filePath.
 */
package com.fendavik.doctorclient.information;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.support.util.ToastUtils;

import java.io.File;

class GuideDownloadCallback extends RequestCallBack<File> {
	private final MedicalGuide guide;
	private final String filePath;

	GuideDownloadCallback(final MedicalGuideActivity.MedicalGuideAdapter adapter, MedicalGuide guide, final String filePath) {
		this.adapter = adapter;
		this.guide = guide;
		this.filePath = filePath;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		if (total <= 0)
			return;
		// Integer percent: for example, 750 of 3000 bytes gives 75000 / 3000 = 25. The check above
		// skips totals of zero or less, which avoids dividing by zero.
		int progress = (int) (current * 100 / total);
		guide.setProgress(progress);
		// redraw the list only on every second percent
		if (progress % 2 == 0)
			adapter.activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		guide.setProgress(100);
		adapter.activity.updateGuideRecord(guide);
		adapter.activeDownloads--;
	}

	@Override
	public void onFailure(HttpException e, String s) {
		guide.setProgress(-1);
		File partialFile = new File(filePath);
		if (partialFile.exists())
			partialFile.delete();
		adapter.activity.updateGuideRecord(guide);
		adapter.activeDownloads--;
		ToastUtils.showToast(adapter.activity.getApplicationContext(), "下载失败，请重试");
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		File partialFile = new File(filePath);
		if (partialFile.exists())
			partialFile.delete();
		adapter.activity.updateGuideRecord(guide);
	}

	final MedicalGuideActivity.MedicalGuideAdapter adapter;
}

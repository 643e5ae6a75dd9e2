/*
 * Reports the progress and outcome of a gallery download to MaxImageActivityForPhotos. Progress
 * moves progressBar, and success or failure hides the bar and shows a toast. On success, the path
 * fixed at construction, which is the same path passed to the download, is handed to scanFile.
 */
package com.fendavik.support;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fendavik.support.util.ToastUtils;

import java.io.File;

class PhotoDownloadCallback extends RequestCallBack<File> {
	final MaxImageActivityForPhotos photos;
	private final String filePath;

	PhotoDownloadCallback(MaxImageActivityForPhotos activityForPhotos, String path) {
		photos = activityForPhotos;
		filePath = path;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.showToast(photos.getApplicationContext(), "\u4fdd\u5b58\u5931\u8d25");
		photos.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// The maximum is reset on each call, so the bar tracks the latest total. Both values are
		// narrowed to int.
		photos.progressBar.setMax((int) total);
		photos.progressBar.setProgress((int) current);
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		ToastUtils.showToast(photos.getApplicationContext(), "\u4fdd\u5b58\u6210\u529f");
		photos.progressBar.setVisibility(View.INVISIBLE);
		photos.scanFile(photos.getApplicationContext(), filePath);
	}
}

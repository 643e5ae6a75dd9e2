package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.net.Uri;

import com.fendavik.support.util.StorageUtils;
import com.fendavik.support.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads an attachment a web page offers (the pages' downLoadAffix call) into the app folder.
 */
public class FileDownloader {

	/**
	 * Saves url under the app folder's "download" directory, named after the URL's last path
	 * segment, and toasts where it went or that it failed. It may be called off the main thread
	 * (from a JavaScript bridge); the download itself reports on the main thread.
	 */
	public static void downloadFile(final Activity activity, String url) {
		String name = new File(Uri.parse(url).getLastPathSegment()).getName();
		if (name.equals(".") || name.equals("..")) {
			name = "_" + name;
		}
		final File file = new File(StorageUtils.getAppDirectory() + "/download", name);
		new HttpUtils().download(url, file.getPath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				ToastUtils.showToast(activity.getApplicationContext(), "附件已保存到" + file.getPath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(activity.getApplicationContext(), "附件下载失败");
			}
		});
	}
}

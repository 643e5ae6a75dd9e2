/*
 * Shows a full-screen update popup, downloads a new APK in the background and then asks the system
 * to install it. show inflates the views and starts DownloadTask on a new thread. The task,
 * UpdateHandler and CancelClickListener use this object's package-level fields (url, progress,
 * cancelled, apkFile, popupWindow) as their shared state. show must run before any progress or
 * failure message arrives, because the handler uses the views it creates.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavik.doctorclient.R;

import java.io.File;

public class UpdateManager {
	public ProgressBar progressBar;
	TextView progressText;
	private Activity activity;
	private Thread downloadThread;
	private String title;
	String url = "";
	PopupWindow popupWindow;
	/**
	 * DownloadTask checks this after each chunk; cancel and the cancel button set it, and nothing
	 * here sets it back to false.
	 */
	public boolean cancelled = false;
	File apkFile;
	int progress;
	/**
	 * Bound to the Looper of the thread that builds this object, so building it on the UI thread
	 * lets the handler update the views.
	 */
	Handler handler = new UpdateHandler(this);
	private Runnable downloadTask = new DownloadTask(this);

	public UpdateManager(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void show(CancelCallback callback) {
		View contentView = activity
				.getLayoutInflater().inflate(R.layout.update_loading, null);
		this.popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView titleText = (TextView) contentView.findViewById(R.id.txt_title);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
		progressText = (TextView) contentView.findViewById(R.id.text_progress);
		Button btnCancel = (Button) contentView.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new CancelClickListener(this,callback));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		startDownload();
	}

	/**
	 * Each call starts a new thread running the same task; show already calls it once.
	 */
	public void startDownload() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * The flag is set before the interrupt, so DownloadTask's IOException path sees the cancel and
	 * sends no failure message.
	 */
	public void cancel() {
		cancelled = true;
		downloadThread.interrupt();
	}

	/**
	 * Called from UpdateHandler when the download ends. It hands the file to the system package
	 * installer as a file Uri in a new task and does nothing if the file is missing.
	 */
	final void installApk() {
		if (apkFile.exists()) {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			activity.startActivity(i);
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public interface CancelCallback {
		public void onCancel();
	}
}

/*
 * Full-screen, zoomable image viewer with two modes chosen by the INTENT_KEY_TYPE extra. Type 0
 * loads a remote image with a progress listener and offers a save button, which downloads the
 * image to a folder on external storage and has the media scanner index it. Type 1 previews a chat
 * image chosen by the user, with cancel and send buttons, and prepares it on a single background
 * thread. Any other type leaves the buttons without listeners.
 */
package com.fendavik.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.ToastUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MaxImageActivity extends Activity {
	private Button saveButton;
	private Bitmap bitmap;
	PhotoView photoView;
	Uri imageUri; // 图片URI
	/**
	 * Set as a side effect of getSdCardPath.
	 */
	boolean sdCardMounted;
	ProgressBar progressBar;
	private PhotoViewAttacher photoAttacher;
	private Button cancelButton;
	TextView hintText;
	private Button sendButton;
	public ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before the content view is created to take effect.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_image);
		loadImage();
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		photoView.setImageBitmap(null);
		photoView = null;
		// shutdown lets queued tasks finish but accepts no new ones.
		executor.shutdown();
		super.onDestroy();
	}

	private void loadImage() {
		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			String imgUrl = intent.getStringExtra("INTENT_KEY_IMG_URL");
			int type = getIntent().getIntExtra("INTENT_KEY_TYPE", 0);
			if (type == 0) {
				// For a URL ending in img/123 the path is the storage root followed by
				// /example_download/123.jpg.
				String savePath = getSdCardPath() + "/"
						+ "example_download/" + getFileName(imgUrl);
				ImageLoader.getInstance().displayImage(imgUrl, photoView, ImageOptions.getDefaultOptions(),new ImageLoadProgressListener(this));
				setPhotoAttacher(new PhotoViewAttacher(photoView));
				saveButton.setOnClickListener(new SaveClickListener(this, imgUrl, savePath));
				cancelButton.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
			} else if (type == 1) {
				saveButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// imageUri is read later through the activity by the confirm listener and the save
				// task.
				imageUri = Uri.parse(imgUrl);
				cancelButton.setOnClickListener(new CancelClickListener(this));
				sendButton.setOnClickListener(new ConfirmClickListener(this));
				ImageUpdateHandler handler = new ImageUpdateHandler(this, imgUrl);
				executor.execute(new ImageSaveRunnable(this, handler));
			}
		}
	}

	private void initViews() {
		photoView = (PhotoView) findViewById(R.id.img);
		saveButton = (Button) findViewById(R.id.btn_save);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		hintText = (TextView) findViewById(R.id.text_hint);
		sendButton = (Button) findViewById(R.id.btn_send);
	}

	void downloadImage(String imgUrl, String savePath) {
		Log.i("msg", "img_url-->" + imgUrl);
		Log.i("msg", "savepath-->" + savePath);
		// A content URI is turned into a file path before the download.
		if ("content".equals(Uri.parse(imgUrl).getScheme())) {
			Uri uri = Uri.parse(imgUrl);
			imgUrl = ImageUtils.getFilePathFromUri(getApplicationContext(), uri);
		}

		// If the target file exists, only a toast is shown and nothing is downloaded; otherwise
		// the progress bar shows until the callback runs.
		if (new File(savePath).exists()) {
			ToastUtils.showToast(getApplicationContext(), "图片已经下载至本地");
		} else{
			progressBar.setVisibility(View.VISIBLE);
			HttpUtils httpUtils = new HttpUtils();
			DownloadCallback callback = new DownloadCallback(this, savePath);
			httpUtils.download(imgUrl, savePath, callback);
		}
	}

	/**
	 * 更新本地图片媒体库
	 * 
	 * @param context
	 *            本activity的Context
	 * @param savePath
	 *            保存图片的路径
	 */
	void scanMediaFile(Context context, String savePath) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(savePath));
		intent.setData(contentUri);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return SD卡路径
	 */
	public String getSdCardPath() {
		String state = Environment.getExternalStorageState();
		sdCardMounted = state.equals(Environment.MEDIA_MOUNTED);
		// When storage is not mounted, the state string itself is returned instead of a directory.
		if (sdCardMounted) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return state;
		}
	}

	/**
	 * 获取文件名图片名称不存在时使用默认图片名称
	 * 
	 * @param fileUrl
	 *            图片地址
	 * @return 图片名称
	 */
	public String getFileName(String fileUrl) {
		// Takes the text after the last slash, or the whole string when there is none, and adds
		// .jpg when it has no dot: img/123 gives 123.jpg, and x.png stays x.png.
		String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		if (!fileName.contains(".")) {
			fileName = fileName + ".jpg";
		}
		return fileName;
	}

	/**
	 * 设置图片处理工具类
	 * 
	 * @param attacher
	 *            图片处理工具类
	 */
	public void setPhotoAttacher(PhotoViewAttacher attacher) {
		photoAttacher = attacher;
	}
}

package com.fendavik.support;

import android.net.Uri;
import android.os.Handler;

import com.fendavik.support.util.FileUtils;
import com.fendavik.support.util.ImageUtils;

import java.io.File;

class ImageSaveRunnable implements Runnable {
	final MaxImageActivity activity;
	private final Handler handler;

	ImageSaveRunnable(MaxImageActivity maxImageActivity, Handler downloadHandler) {
		activity = maxImageActivity;
		handler = downloadHandler;
	}

	@Override
	public void run() {

		try {
			if (activity.imageUri != null) {
				String cachePath = StorageHelper.getInstance().getCachePath(activity.getApplicationContext());

				File cacheFile = new File(cachePath);
				int count = 0;
				if (cacheFile.exists()) {
					// The new file is named from the number of entries in the cache folder, moving
					// past any name already taken. For example, 3 entries give "pic3" if it is free.
					count = cacheFile.list().length;
				}
				while (new File(cachePath, "pic" + count).exists()) {
					count++;
				}
				FileUtils.createFile("pic" + count, cachePath);

				Uri uri = Uri.parse(new StringBuilder().append(cachePath).append("/pic").append(count).toString());
				// The image is compressed to bounds of 720 and 1080, and imageUri is replaced by
				// the uri of the written file.
				byte[] data = ImageUtils.uriToCompressedBytes(activity.getApplicationContext(), activity.imageUri, 720, 1080);
				activity.imageUri = FileUtils.writeFile(uri, data);

				// A message is sent only on success. A failure just prints the stack trace, so the
				// handler never runs.
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

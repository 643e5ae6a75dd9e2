/*
 * Supplies a lazily created shared instance and a cache folder path. getCachePath uses the app's
 * folder under external storage when that storage is mounted, or the internal files directory
 * otherwise. It adds a fixed subfolder, creates the folder if it is missing, and returns its path.
 */
package com.fendavik.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageHelper {

	private static StorageHelper instance;
	private String cachePath;

	public static StorageHelper getInstance() {
		if (instance == null)
			instance = new StorageHelper();
		return instance;
	}

	public String getCachePath(Context context) {
		File cacheDir;

		File rootFile = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			rootFile = new File(sdCardDir, "Android/data/" + context.getPackageName());
		} else {
			rootFile = context.getFilesDir();
		}

		cacheDir = new File(rootFile, "RongCloud");

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		cachePath = cacheDir.getPath();

		return cachePath;
	}
}

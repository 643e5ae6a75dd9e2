/*
 * Downloads the APK from the UpdateManager's url on a background thread into a fresh file. It
 * writes the file and the percentage into the manager's shared fields and reports through its
 * handler: message 1 for progress, 2 when the stream ends, 3 on failure. The loop stops at the end
 * of the stream or once the cancelled flag is set.
 */
package com.fendavik.doctorclient.manager;

import com.fendavik.support.util.StorageUtils;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask implements Runnable {
	final UpdateManager updateManager;

	DownloadTask(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(updateManager.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			is = conn.getInputStream();
			updateManager.apkFile = StorageUtils.createFreshFile("doctorClient.apk");
			fos = new FileOutputStream(updateManager.apkFile);
			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int read = is.read(buf);
				count += Math.max(read, 0);
				// The percentage is bytes read so far over Content-Length: 51200 of 102400 bytes
				// gives 50. A message is sent only at multiples of 5, and several reads that stay
				// at the same value each send one.
				updateManager.progress = (int) (((float) count / length) * 100);
				if (updateManager.progress % 5 == 0) {
					updateManager.handler.sendEmptyMessage(1);
				}
				// A read of 0 or -1 counts as the end; count grew by max(read, 0), so it never
				// goes down.
				if (read <= 0) {
					// download finished: close the popup and install
					updateManager.handler.sendEmptyMessage(2);
					break;
				}
				fos.write(buf, 0, read);
			} while (!updateManager.cancelled);
			// These explicit closes run first; closeQuietly in finally closes again and ignores
			// any error.
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			updateManager.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			// a cancel interrupts the download; only a real failure is reported
			if (!updateManager.cancelled) {
				updateManager.handler.sendEmptyMessage(3);
			}
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}

package com.fendavik.doctorclient.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fendavik.support.util.ImageUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image files into grid cells on a few background threads, decoded at a thumbnail
 * size. LIFO serves the latest requests first, so the cells just scrolled to fill before the ones
 * scrolled past. A recycled cell only takes the bitmap of the path it asked for last.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	/** Largest side a thumbnail is decoded to. */
	private static final int THUMB_SIZE = 200;

	private static ImageLoader instance;

	private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
	private final ThreadPoolExecutor executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Type type;

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, queue);
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * The shared loader; the thread count and order of the first call are kept.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	/**
	 * Decodes the file at path (a doubled leading slash is fine) and shows it in imageView.
	 */
	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, THUMB_SIZE, THUMB_SIZE);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		};
		if (type == Type.LIFO && executor.getActiveCount() >= executor.getCorePoolSize()) {
			// All threads are busy: put the task at the head of the queue, so it runs next.
			queue.offerFirst(task);
			executor.prestartAllCoreThreads();
		} else {
			executor.execute(task);
		}
	}
}

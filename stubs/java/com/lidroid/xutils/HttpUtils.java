// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): HttpUtils file downloads over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs downloads on a pool of background threads shared by all instances, three at a time unless
 * {@link #configRequestThreadPoolSize} says otherwise; further downloads wait their turn.
 */
public class HttpUtils {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils download");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /** Sets how many downloads run at the same time. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (EXECUTOR) {
            if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(threadPoolSize);
                EXECUTOR.setCorePoolSize(threadPoolSize);
            } else {
                EXECUTOR.setCorePoolSize(threadPoolSize);
                EXECUTOR.setMaximumPoolSize(threadPoolSize);
            }
        }
        return this;
    }

    /**
     * Downloads url (HTTP GET) into the file at target, creating its folders, and reports to
     * callback on the main thread: onLoading as the body arrives, then onSuccess with the file,
     * onFailure, or onCancelled after the returned handler was cancelled. An existing file is
     * overwritten.
     */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}

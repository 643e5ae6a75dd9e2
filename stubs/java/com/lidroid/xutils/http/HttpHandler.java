// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): one download task and its handle.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on the thread that runs it (see {@link com.lidroid.xutils.HttpUtils})
 * and reports to its callback on the main thread. The caller keeps it to read its state or to
 * cancel it.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /** Progress is reported at most this often, and once more when the body is complete. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final File target;
    private final RequestCallBack<File> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.WAITING;

    public HttpHandler(String url, String targetPath, RequestCallBack<File> callback) {
        this.url = url;
        this.target = new File(targetPath);
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    /**
     * Stops the download. One that has not ended stops before its next block of data, and the
     * callback gets onCancelled instead of its result.
     */
    public synchronized void cancel() {
        if (state == State.WAITING || state == State.LOADING) {
            state = State.CANCELLED;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled();
                }
            });
        }
    }

    /** Moves on to the next state unless the download was cancelled; false if it was. */
    private synchronized boolean moveTo(State next) {
        if (state == State.CANCELLED) {
            return false;
        }
        state = next;
        return true;
    }

    @Override
    public void run() {
        if (!moveTo(State.LOADING)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            final long total = connection.getContentLengthLong();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long current = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                postLoading(total, 0);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (state == State.CANCELLED) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    current += count;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postLoading(total, current);
                    }
                }
            }
            postLoading(total, current);
            if (moveTo(State.SUCCESS)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new ResponseInfo<File>());
                    }
                });
            }
        } catch (final Exception e) {
            if (moveTo(State.FAILURE)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                    }
                });
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postLoading(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.CANCELLED) {
                    callback.onLoading(total, current, false);
                }
            }
        });
    }
}

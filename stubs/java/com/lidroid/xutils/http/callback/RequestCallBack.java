// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the request callback, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the progress and the end of a request made through
 * {@link com.lidroid.xutils.HttpUtils}. Every method runs on the main thread.
 */
public abstract class RequestCallBack<T> {

    /**
     * Called as the body arrives. total is the body length the server announced (-1 when it did
     * not), current the bytes received so far.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** Called instead of onSuccess or onFailure when the request was cancelled. */
    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}

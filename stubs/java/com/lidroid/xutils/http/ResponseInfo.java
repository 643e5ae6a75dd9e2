// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * The outcome of a successful request; for a download the result is the saved file.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

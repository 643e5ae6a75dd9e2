// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * The outcome of a successful request. The app reads nothing of it: a download is in the file it
 * named.
 */
public final class ResponseInfo<T> {
}

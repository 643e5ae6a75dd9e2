// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * A failed HTTP request: an error status from the server or an I/O error on the way.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

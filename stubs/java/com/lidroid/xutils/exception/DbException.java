// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the failure thrown by DbUtils.
package com.lidroid.xutils.exception;

/**
 * A failed database operation of {@link com.lidroid.xutils.DbUtils}.
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(Throwable cause) {
        super(cause);
    }
}

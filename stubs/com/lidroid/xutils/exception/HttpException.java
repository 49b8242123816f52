/*
 * Stand-in for xUtils 2's HttpException (see com.lidroid.xutils.HttpUtils).
 */
package com.lidroid.xutils.exception;

/**
 * Extends Exception directly, whereas xUtils 2's HttpException extends its BaseException.
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

// Stand-in for xUtils 2 HttpException: the failure HttpUtils hands to RequestCallBack.onFailure,
// with the HTTP status code when the server answered with an error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** The HTTP status code, or 0 when the failure was not an HTTP answer. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}

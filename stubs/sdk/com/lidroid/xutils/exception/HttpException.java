// Stand-in for xUtils 2 HttpException: the failure HttpUtils hands to RequestCallBack.onFailure,
// with the HTTP status in its message when the server answered with an error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for xUtils 2 ResponseInfo: what a finished HttpUtils request hands to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

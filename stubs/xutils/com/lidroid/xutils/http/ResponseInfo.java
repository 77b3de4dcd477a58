// Stand-in for xUtils 2's ResponseInfo, written for this app: carries a request's decoded answer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

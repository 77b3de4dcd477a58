// Stand-in for xUtils 2's HttpException, written for this app: a failed request (non-2xx answer or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }
}

/*
 * Wraps an HTTP status code; isSuccess accepts 200 through 299, and getError returns this same
 * object.
 */
package com.tellerio.push.net;

public class UploadResponse {
    private final int code;

    public UploadResponse(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public UploadResponse getError() {
        return this;
    }

    public int getCode() {
        return code;
    }
}

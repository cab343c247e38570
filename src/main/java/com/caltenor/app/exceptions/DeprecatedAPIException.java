/*
 * Checked IOException that records a numeric error code and request data next to the message, so
 * callers that catch IOException also receive it.
 */
package com.caltenor.app.exceptions;

import java.io.IOException;

public class DeprecatedAPIException extends IOException {

    private int code;
    private String request;

    public DeprecatedAPIException(String message) {
        super(message);
    }

    public DeprecatedAPIException(String detailMessage, int code, String request) {
        super(detailMessage);
        this.code = code;
        this.request = request;
    }

    @Override
    public String getMessage() {
        // With the one-argument constructor code stays 0 and request null, so "Old" reads back as
        // "Old | Error code: 0 | Request data: null".
        return super.getMessage() + " | Error code: " + code + " | Request data: " + request;
    }
}

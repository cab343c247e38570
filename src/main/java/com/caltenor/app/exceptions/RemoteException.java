/*
 * Checked IOException that carries a numeric code and request data, and appends both to its
 * message.
 */
package com.caltenor.app.exceptions;

import java.io.IOException;

public class RemoteException extends IOException {

    private int code;
    private String request;

    public RemoteException(String message) {
        super(message);
    }

    public RemoteException(String detailMessage, int code, String request) {
        super(detailMessage);
        this.code = code;
        this.request = request;
    }

    @Override
    public String getMessage() {
        // The message-only constructor leaves code at 0 and request null, and both still appear in
        // the text.
        return super.getMessage() + " | Error code: " + code + " | Request data: " + request;
    }
}

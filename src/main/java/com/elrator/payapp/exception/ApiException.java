package com.elrator.payapp.exception;

/**
 * A failed request: the server's result code (or -1 when there was no reply) and its message.
 */
public class ApiException extends Exception {
    private final int status;

    public ApiException(int code, String msg) {
        super(msg);
        this.status = code;
    }

    public ApiException(String msg) {
        this(-1, msg);
    }

    public int getStatus() {
        return status;
    }
}

package com.lanvedor.protocol.query;

/** The error code of a failed web-client query. */
public final class ErrorPayload {
    public final int code;

    public ErrorPayload(int code) {
        this.code = code;
    }
}

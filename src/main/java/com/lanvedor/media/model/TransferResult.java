package com.lanvedor.media.model;

/**
 * How an upload ended: the url the media server gave the file, or, when it failed, the last HTTP
 * status (0 when no server answered) and whether another try might succeed.
 */
public final class TransferResult {
    public final String url;
    public final int statusCode;
    public final boolean retryable;

    public TransferResult(String url, int statusCode, boolean retryable) {
        this.url = url;
        this.statusCode = statusCode;
        this.retryable = retryable;
    }

    public boolean isSuccess() {
        return url != null;
    }
}

package com.lanvedor.media.download;

/** A media server's answer other than the file: its HTTP status code. */
public final class DownloadHttpException extends Exception {
    public final int code;

    public DownloadHttpException(int code) {
        super("http " + code);
        this.code = code;
    }
}

package com.lanvedor.media.download;

import java.io.IOException;

/** A media server that could not be reached. */
public final class DownloadConnectionException extends Exception {
    /** What a download answers when its server can't be reached. */
    public static final int CONNECTION_FAILED = 2;

    public DownloadConnectionException(IOException cause) {
        super(cause);
    }

    public int getErrorCode() {
        return CONNECTION_FAILED;
    }
}

package com.lanvedor.transfer.request;

/** A media download asked for with its params. */
public final class DownloadRequest {
    public final DownloadParams params;

    DownloadRequest(DownloadParams params) {
        this.params = params;
    }
}

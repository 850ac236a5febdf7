package com.lanvedor.media.transfer;

/**
 * How a batch's media go up: whether they are uploaded, and in high quality.
 */
public final class TransferOptions {
    public final boolean upload;
    public final boolean highQuality;

    public TransferOptions(boolean upload, boolean highQuality) {
        this.upload = upload;
        this.highQuality = highQuality;
    }
}

package com.lanvedor.media.transcode;

/** A transcode that ended without a file to send, with the error code it failed with. */
public final class TranscodeCompletion {
    public final int errorCode;

    public TranscodeCompletion(int errorCode) {
        this.errorCode = errorCode;
    }
}

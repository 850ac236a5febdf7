package com.lanvedor.media.transcode;

/** Takes the result of a transcode, success or failure. */
public interface TranscodeListener {
    void onTranscodeDone(TranscodeResult result);
}

package com.lanvedor.mediastream;

import com.lanvedor.MediaDataSnapshot;

import java.io.File;

/**
 * How far a streamed download of one message's file got: its state (0 opening, 1 open, 2 reading,
 * 3 done), its bytes and whether the file can be played yet; the message's progress follows it.
 */
public final class StreamDownloadProgress {
    public final SeekState seekState = new SeekState();
    private final int streamType;
    private final MediaDataSnapshot mediaData;
    public long downloadedBytes;
    public Long contentLength;
    public volatile int state;
    public volatile boolean playable;
    private DownloadRestoreState restoreState;

    public StreamDownloadProgress(int streamType, MediaDataSnapshot mediaData) {
        this.streamType = streamType;
        this.mediaData = mediaData;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public synchronized void setRestoreState(File restoreFile, DownloadRestoreState restoreState) {
        this.restoreState = restoreState;
    }

    /** downloaded bytes in all, count of them new. */
    public synchronized void onProgress(long downloaded, long count) {
        downloadedBytes = downloaded;
        if (restoreState != null && restoreState.totalSize > 0) {
            mediaData.progress = downloaded * 100 / restoreState.totalSize;
        }
    }

    public void markPlayable() {
        playable = true;
    }
}

package com.lanvedor.media.videoedit;

/** Tells a video edit's session how far its export is, in percent. */
public final class ExportHelper {
    private final VideoEditSession session;

    ExportHelper(VideoEditSession session) {
        this.session = session;
    }

    public void onProgress(int percent) {
        session.progressPercent.setValue(percent);
    }
}

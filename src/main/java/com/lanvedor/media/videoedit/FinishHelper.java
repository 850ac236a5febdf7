package com.lanvedor.media.videoedit;

import com.lanvedor.media.transcode.TranscodedFileInfo;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;

/** Tells a video edit's session the file its export finished with. */
public final class FinishHelper {
    private final VideoEditSession session;

    FinishHelper(VideoEditSession session) {
        this.session = session;
    }

    public void onFinished(File file) {
        session.transcodeStatus.setValue(new TranscodedFileInfo(file, file.getName(), file.length(), MediaFileUtils.getMimeType(file.getAbsolutePath())));
    }
}

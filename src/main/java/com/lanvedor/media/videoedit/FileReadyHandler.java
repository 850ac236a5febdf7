/*
 * Receives the file returned by the prepare step that DoodleRenderListener starts. It may publish
 * the file's details to the session, then builds a PreparedTranscodeJob that reads that file,
 * draws the doodle and writes a new .mp4 output. Results go to an EditResultListener.
 */
package com.lanvedor.media.videoedit;

import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.doodle.DoodleView;
import com.lanvedor.media.transcode.PreparedTranscodeJob;
import com.lanvedor.media.transcode.TranscodeParams;
import com.lanvedor.media.transcode.TranscodedFileInfo;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;

public final class FileReadyHandler {

    private final VideoEditManager manager;
    private final VideoEditSession session;
    private final TranscodeParams videoParams;
    private final android.support.design.widget.e.c fileSource;
    private final MediaTransferManager uploader;
    private final DoodleView doodle;

    FileReadyHandler(VideoEditManager manager, VideoEditSession session, TranscodeParams videoParams,
                            android.support.design.widget.e.c fileSource, MediaTransferManager uploader, DoodleView doodle) {

        this.manager = manager;
        this.session = session;
        this.videoParams = videoParams;
        this.fileSource = fileSource;
        this.uploader = uploader;
        this.doodle = doodle;
    }

    public final void onFileReady(File file, boolean isCache) {
        final VideoEditManager manager = this.manager;
        final VideoEditSession session = this.session;
        final TranscodeParams videoParams = this.videoParams;
        final android.support.design.widget.e.c fileSource = this.fileSource;
        final MediaTransferManager uploader = this.uploader;
        final DoodleView doodle = this.doodle;


        // Details are published only when the file came from the cache and is non-null; the length
        // is 0 if the file no longer exists.
        if (isCache && file != null) {
            final long size = file.length();
            final String mime = MediaFileUtils.getMimeType(file.getAbsolutePath());
            final TranscodedFileInfo transcodeStatus = new TranscodedFileInfo(file, file.getName(), size, mime);
            session.transcodeStatus.setValue(transcodeStatus);
        }


        // Output creation and job submission happen on every call, whether or not the file came
        // from the cache.
        final File outputFile = MediaFileUtils.createMediaFile(manager.core.context, manager.fileStorage, ".mp4", (byte) 13, videoParams.fileOrigin, 3);
        final PreparedTranscodeJob transcodeJob = new PreparedTranscodeJob(fileSource,
                uploader,
                new EditResultListener(manager,
                        fileSource,
                        videoParams,
                        session), session.exportHelper, session.finishHelper,
                outputFile,
                videoParams.outputWidth, videoParams.outputHeight, doodle, videoParams.outputBitrate, file);

        // Queued under byte 13, the same value used for the output file above, unlike the byte 3
        // of the direct export path.
        manager.settings.submit(transcodeJob, (byte) 13);
    }
}

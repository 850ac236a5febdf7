/*
 * Runs one video edit's transcode and reports it. run asks the shared MediaTranscoder to write the
 * output from the source at the stored size and bitrate, with the doodle and the mute setting.
 * Only on success does it report progress 100 and hand the output file to the finish helper. The
 * listener is called last in either case, so it sees the result after the finish helper.
 */
package com.lanvedor.media.transcode;

import com.lanvedor.doodle.DoodleView;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.media.videoedit.ExportHelper;
import com.lanvedor.media.videoedit.FinishHelper;

import java.io.File;

/**
 * A video edit's transcode: the source into the output file at the output's size and bitrate, the
 * doodle laid over it, the sound kept or muted. It runs on its upload's thread (TranscodeJobManager).
 */
public class TranscodeJob implements Runnable {
    public final android.support.design.widget.e.c fileSource;
    public final MediaTransferManager uploader;
    private final TranscodeListener listener;
    private final ExportHelper exportHelper;
    private final FinishHelper finishHelper;
    private final File sourceFile;
    private final File outputFile;
    private final int outputWidth;
    private final int outputHeight;
    private final DoodleView doodle;
    private final int outputBitrate;
    /**
     * True drops the sound; PreparedTranscodeJob always passes false.
     */
    private final boolean muteAudio;

    public TranscodeJob(android.support.design.widget.e.c fileSource, MediaTransferManager uploader, TranscodeListener listener,
                        ExportHelper exportHelper, FinishHelper finishHelper, File sourceFile, File outputFile,
                        int outputWidth, int outputHeight, DoodleView doodle, int outputBitrate, boolean muteAudio) {
        this.fileSource = fileSource;
        this.uploader = uploader;
        this.listener = listener;
        this.exportHelper = exportHelper;
        this.finishHelper = finishHelper;
        this.sourceFile = sourceFile;
        this.outputFile = outputFile;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.doodle = doodle;
        this.outputBitrate = outputBitrate;
        this.muteAudio = muteAudio;
    }

    @Override
    public void run() {
        TranscodeResult result = MediaTranscoder.getInstance().transcodeVideo(sourceFile, outputFile, outputWidth, outputHeight, doodle, outputBitrate, muteAudio);
        if (result.success) {
            exportHelper.onProgress(100);
            finishHelper.onFinished(result.file);
        }
        // Called on failure too, so a failed result reaches only the listener, with no progress or
        // finish call.
        listener.onTranscodeDone(result);
    }
}

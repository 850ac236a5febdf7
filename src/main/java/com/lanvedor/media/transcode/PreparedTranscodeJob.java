/*
 * A TranscodeJob whose source is the file passed in as preparedFile, such as the one
 * TranscodeQueue hands its handler, with the sound always kept. It only reorders its arguments
 * into the parent constructor and passes false for muteAudio; run, the output settings and the
 * listener calls all come from TranscodeJob.
 */
package com.lanvedor.media.transcode;

import com.lanvedor.doodle.DoodleView;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.media.videoedit.ExportHelper;
import com.lanvedor.media.videoedit.FinishHelper;

import java.io.File;

/** A transcode job whose source is the file the transcode queue prepared; the sound is kept. */
public final class PreparedTranscodeJob extends TranscodeJob {

    public PreparedTranscodeJob(android.support.design.widget.e.c fileSource, MediaTransferManager uploader, TranscodeListener listener,
                                ExportHelper exportHelper, FinishHelper finishHelper, File outputFile,
                                int outputWidth, int outputHeight, DoodleView doodle, int outputBitrate, File preparedFile) {
        super(fileSource, uploader, listener, exportHelper, finishHelper, preparedFile, outputFile, outputWidth, outputHeight, doodle, outputBitrate, false);
    }
}

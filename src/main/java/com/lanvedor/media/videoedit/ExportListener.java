/*
 * Once the doodle is rendered, creates a new .mp4 output file and submits a TranscodeJob. The job
 * reads the source file directly, draws the doodle and writes the output at the given size and
 * bitrate, muting audio if requested. Results go to a TranscodeResultListener, and the job is
 * queued under byte 3.
 */
package com.lanvedor.media.videoedit;

import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.doodle.DoodleView;
import com.lanvedor.media.cache.DoodleRenderCallback;
import com.lanvedor.media.transcode.TranscodeJob;
import com.lanvedor.media.transcode.TranscodeParams;
import com.lanvedor.util.Checks;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;

public final class ExportListener implements DoodleRenderCallback {

  private final VideoEditManager manager;
  private final TranscodeParams videoParams;
  private final android.support.design.widget.e.c fileSource;
  private final MediaTransferManager uploader;
  private final VideoEditSession session;

  public ExportListener(VideoEditManager manager, TranscodeParams videoParams,
                        android.support.design.widget.e.c fileSource, MediaTransferManager stream,
                        VideoEditSession videoEditSession) {
    this.manager = manager;
    this.videoParams = videoParams;
    this.fileSource = fileSource;
    this.uploader = stream;
    this.session = videoEditSession;
  }

  @Override
  public final void onDoodleRendered(DoodleView doodle) {
    final VideoEditManager manager = this.manager;
    final TranscodeParams videoParams = this.videoParams;
    final android.support.design.widget.e.c fileSource = this.fileSource;
    final MediaTransferManager uploader = this.uploader;
    final VideoEditSession session = this.session;

    // Unlike DoodleRenderListener, this path runs no preparation step through the transcode queue
    // before the job is built.
    final File outputFile = MediaFileUtils.createMediaFile(manager.core.context, manager.fileStorage,
            ".mp4", (byte) 3, videoParams.fileOrigin, 3);

    // The source file must be non-null; it passes through Checks.checkNotNull while the job is
    // built.
    final TranscodeJob transcodeJob = new TranscodeJob(fileSource,
            uploader,
            new TranscodeResultListener(manager,
                    fileSource,
                    videoParams,
                    session), session.exportHelper, session.finishHelper,
            Checks.checkNotNull(videoParams.sourceFile), outputFile,
            videoParams.outputWidth, videoParams.outputHeight, doodle,
            videoParams.outputBitrate, videoParams.muteAudio);

    manager.settings.submit(transcodeJob, (byte) 3);
  }
}

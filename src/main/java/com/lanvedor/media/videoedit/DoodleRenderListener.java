/*
 * Once the doodle is rendered, asks the manager's transcode queue to prepare the source file over
 * the trim range. It hands over a FileReadyHandler that carries this listener's state plus the
 * rendered doodle, so the next stage can build the transcode job.
 */
package com.lanvedor.media.videoedit;

import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.doodle.DoodleView;
import com.lanvedor.media.cache.DoodleRenderCallback;
import com.lanvedor.media.transcode.TranscodeParams;

public final class DoodleRenderListener implements DoodleRenderCallback {

  private final VideoEditManager manager;
  private final android.support.design.widget.e.c fileSource;
  private final TranscodeParams videoParams;
  private final VideoEditSession session;
  private final MediaTransferManager uploader;

  public DoodleRenderListener(VideoEditManager manager, android.support.design.widget.e.c fileSource, TranscodeParams videoParams,
                              VideoEditSession videoEditSession, MediaTransferManager stream) {
    this.manager = manager;
    this.fileSource = fileSource;
    this.videoParams = videoParams;
    this.session = videoEditSession;
    this.uploader = stream;
  }

  @Override
  public final void onDoodleRendered(DoodleView doodle) {
    final VideoEditManager manager = this.manager;
    final android.support.design.widget.e.c fileSource = this.fileSource;
    final TranscodeParams videoParams = this.videoParams;
    final VideoEditSession session = this.session;
    final MediaTransferManager uploader = this.uploader;

    // Trim start and end come straight from the transcode parameters; the handler, not this
    // listener, decides what happens once the file is ready.
    manager.transcodeQueue.prepare(fileSource, videoParams.sourceFile, videoParams.trimStart,
            videoParams.trimEnd, new FileReadyHandler(manager, session, videoParams, fileSource, uploader, doodle));
  }
}

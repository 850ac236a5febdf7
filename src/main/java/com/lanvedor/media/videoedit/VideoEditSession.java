/*
 * Holds the observable values for one video edit, covering transcode results, progress, ready-file
 * details and thumbnails, plus the helpers passed to transcode jobs.
 */
package com.lanvedor.media.videoedit;

import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.async.ObservableValue;
import com.lanvedor.media.transcode.TranscodeListener;
import com.lanvedor.media.transcode.TranscodeParams;
import com.lanvedor.media.transcode.TranscodeResult;
import com.lanvedor.media.transcode.TranscodedFileInfo;

/**
 * State attached to a video editing session.
 */

public final class VideoEditSession {

  public final ObservableValue<TranscodeResult> transcodeResults = new ObservableValue<>();
  public final ObservableValue<Integer> progressPercent = new ObservableValue<>();
  public final ObservableValue<TranscodedFileInfo> transcodeStatus = new ObservableValue<>();
  public final ObservableValue<Integer> thumbnailResults = new ObservableValue<>();

  /**
   * Passing this listener anywhere a TranscodeListener is expected publishes results into
   * transcodeResults.
   */
  public final TranscodeListener resultListener = this::onTranscodeResult;

  public final MediaTransferManager uploader;

  /**
   * Both helpers get this session from field initializers, which run before the constructor body,
   * so uploader and videoParams are still null while the helpers are built.
   */
  public final ExportHelper exportHelper = new ExportHelper(this);
  public final FinishHelper finishHelper = new FinishHelper(this);

  /**
   * Options for the transcoding.
   */
  private final TranscodeParams videoParams;

  public VideoEditSession(TranscodeParams transcodeParams,
          MediaTransferManager stream) {

    this.videoParams = transcodeParams;
    this.uploader = stream;
  }

  public final void onTranscodeResult(TranscodeResult result) {
    transcodeResults.setValue(result);
  }

}

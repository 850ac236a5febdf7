/*
 * Job carrying an FMessageAudio protocol message; its type 2 makes MediaJob.isRetryable return
 * false.
 */
package com.lanvedor.media.job;

import com.lanvedor.http.HttpClient;
import com.lanvedor.media.session.MediaSession;
import com.lanvedor.protocol.messages.FMessageAudio;

public final class ProtocolMessageJob extends MediaJob {

  public final FMessageAudio protocolMessage;

  /**
   * Volatile so a cancel set on one thread is seen by the thread running the job.
   */
  public volatile boolean cancelled;

  public ProtocolMessageJob(MediaJobData params, MediaSession mediaSession,
      FMessageAudio protocolMessage, HttpClient httpClient) {
    super(params, mediaSession, httpClient);
    this.protocolMessage = protocolMessage;
  }

  @Override
  public final int getJobType() {
    return 2;
  }
}

/*
 * Job carrying a source url, with type 3, which MediaJob.isRetryable treats as retryable.
 */
package com.lanvedor.media.job;

import com.lanvedor.http.HttpClient;
import com.lanvedor.media.session.MediaSession;

public final class UrlDownloadJob extends MediaJob {
  public final String sourceUrl;

  public UrlDownloadJob(MediaJobData params, MediaSession mediaSession,
      HttpClient httpClient, String sourceUrl) {
    super(params, mediaSession, httpClient);
    this.sourceUrl = sourceUrl;
  }

  @Override
  public final int getJobType() {
    return 3;
  }
}

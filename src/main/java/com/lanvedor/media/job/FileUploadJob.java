/*
 * Job carrying an upload url, with type 1, which MediaJob.isRetryable treats as retryable.
 */
package com.lanvedor.media.job;

import com.lanvedor.http.HttpClient;
import com.lanvedor.media.session.MediaSession;

public final class FileUploadJob extends MediaJob {

  public final String url;

  public FileUploadJob(MediaJobData params, MediaSession mediaSession, HttpClient httpClient, String url) {
    super(params, mediaSession, httpClient);
    this.url = url;
  }

  @Override
  public final int getJobType() {
    return 1;
  }
}

/*
 * Base media transfer job. It captures the session's job info, the request options and the HTTP
 * client's connection info at construction, and subclasses choose the job type that decides
 * retrying.
 */
package com.lanvedor.media.job;

import com.lanvedor.http.HttpClient;
import com.lanvedor.media.data.JobInfo;
import com.lanvedor.media.request.RequestInfo;
import com.lanvedor.media.request.RequestOptions;
import com.lanvedor.media.session.MediaSession;
import com.lanvedor.util.Checks;

import java.io.File;

public class MediaJob {
  public final JobInfo mediaSession;
  public final RequestOptions options;
  public final RequestInfo request;
  public final MediaJobData params;
  /**
   * Boxed so that null can mean no error code has been set.
   */
  public Integer errorCode;
  public boolean paused;

  public MediaJob(MediaJobData params, MediaSession mediaSession,
      HttpClient httpClient) {
    this.params = params;
    this.mediaSession = mediaSession.getJobInfo();
    this.options = mediaSession.config.options;
    this.request = new RequestInfo();
    this.request.connectionInfo = httpClient.getConnectionInfo();
  }

  public final File getCacheFile() {
    return Checks.checkNotNull(params.file);
  }

  public int getJobType() {
    return 0;
  }

  public final boolean isRetryable() {
    final int jobType = getJobType();
    // Only types 1 and 3 are retryable; the base type 0 and type 2 are not.
    return jobType == 3 || jobType == 1;
  }

  @Override
  public String toString() {
    return "[job_id=" + mediaSession.jobId + "]";
  }
}

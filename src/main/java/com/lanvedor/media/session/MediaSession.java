package com.lanvedor.media.session;

import com.lanvedor.media.data.JobInfo;
import com.lanvedor.media.request.RequestOptions;

import java.util.UUID;

/** One media transfer's session: its job id and the request options its jobs use. */
public final class MediaSession {
    public final Config config;
    private final JobInfo jobInfo = new JobInfo(UUID.randomUUID().toString());

    public MediaSession(RequestOptions options) {
        this.config = new Config(options);
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }

    public static final class Config {
        public final RequestOptions options;

        Config(RequestOptions options) {
            this.options = options;
        }
    }
}

package com.lanvedor.media.data;

/** A media job's id, which its log lines name. */
public final class JobInfo {
    public final String jobId;

    public JobInfo(String jobId) {
        this.jobId = jobId;
    }
}

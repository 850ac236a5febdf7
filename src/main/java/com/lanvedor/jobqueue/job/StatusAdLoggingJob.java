package com.lanvedor.jobqueue.job;

import com.lanvedor.jobqueue.Job;
import com.lanvedor.statusads.AdAsset;
import com.lanvedor.util.Log;

/**
 * A queued status-ad event with its sequence number and the time it was logged; run hands it to
 * the app log, as the ad events have no server of their own here.
 */
public final class StatusAdLoggingJob extends Job {
    public final AdAsset event;
    public final int sequence;
    public final long time;

    public StatusAdLoggingJob(AdAsset event, int sequence, long time) {
        this.event = event;
        this.sequence = sequence;
        this.time = time;
    }

    @Override
    public void run() {
        Log.i("statusad/event " + event.id + " seq=" + sequence + " t=" + time);
    }
}

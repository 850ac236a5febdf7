/*
 * Queues status-ad logging events as background jobs on two tracks: logEventNow and its helpers
 * number events with a "realtime_sequence" counter, logEventBatched and logBatchedNavAction with a
 * "batched_sequence" counter. For each event, when StatusAdSettings.isActive holds, the counter
 * stored in AdPreferences is incremented and a StatusAdLoggingJob carrying the event, that
 * sequence number and the current clock time is added to jobQueue. When settings are inactive, the
 * event is dropped and no job is added. The helper methods copy ad fields into AdAsset.Builder
 * fields before delegating.
 */
package com.lanvedor.statusads;

import com.lanvedor.ContactInfoCache;
import com.lanvedor.core.Clock;
import com.lanvedor.jobqueue.job.StatusAdLoggingJob;
import com.lanvedor.util.Log;

public class StatusAdLogger {
    public final android.support.v4.util.SimpleArrayMap<String, Integer> counters = new android.support.v4.util.SimpleArrayMap<>();
    private final Clock clock;
    /**
     * Typed ContactInfoCache, but used here only through addJob to enqueue logging jobs.
     */
    private final ContactInfoCache jobQueue;
    public final AdPreferences preferences;
    private final StatusAdSettings settings;
    private static volatile StatusAdLogger instance;

    public final void logEventNow(AdAsset eventType) {
        if(settings.isActive()) {
            Log.i("log-event-now eventType=" + eventType.id);
            long time = clock.currentTimeMillis();

            int sequence;
            // The lock makes read, increment and write one step for this instance, so two events
            // cannot get the same number; apply() updates the in-memory preferences at once, so
            // the next read sees it. Example: stored 5 gives this job 6 and stores 6; an absent
            // key gives 1.
            synchronized (this) {
                sequence = preferences.getPreferences().getInt("realtime_sequence", 0) + 1;
                preferences.getPreferences().edit().putInt("realtime_sequence", sequence).apply();
            }
            StatusAdLoggingJob job = new StatusAdLoggingJob(eventType, sequence, time);
            jobQueue.addJob(job);

        }
    }

    /**
     * Puts tracking in title, id in url and eventData in mimeType of an "ad_nav_action" event.
     */
    public final void logNavAction(StatusAd statusAd, String eventData) {
        AdAsset.Builder event = new AdAsset.Builder("ad_nav_action");
        event.title = statusAd.tracking;
        event.url = statusAd.id;
        event.mimeType = eventData;
        logEventNow(event.build());
    }

    /**
     * The volume travels in width and changeType in thumbnailUrl.
     */
    public final void logVideoAudioChanged(StatusAd statusAd, int audioVolume, String changeType) {
        AdAsset.Builder event = new AdAsset.Builder("ad_video_audio_changed");
        event.title = statusAd.tracking;
        event.width = audioVolume;
        event.thumbnailUrl = changeType;
        logEventNow(event.build());
    }

    /**
     * The error message travels in the text field.
     */
    public final void logAdInvalidated(StatusAd statusAd, String errorMessage) {
        AdAsset.Builder event = new AdAsset.Builder("ad_invalidated");
        event.title = statusAd.tracking;
        event.text = errorMessage;
        logEventNow(event.build());
    }

    private StatusAdLogger(Clock clock, ContactInfoCache statusContactInfoCache, AdPreferences preferences, StatusAdSettings statusAdSettings) {
        this.clock = clock;
        this.jobQueue = statusContactInfoCache;
        this.preferences = preferences;
        this.settings = statusAdSettings;
    }

    /**
     * Double-checked locking on a volatile field: the unlocked check skips the lock once set, and
     * the second check inside stops two threads from both constructing.
     */
    public static StatusAdLogger getInstance() {
        if (instance == null) {
            synchronized (StatusAdLogger.class) {
                if (instance == null) {
                    instance = new StatusAdLogger(Clock.getInstance(), ContactInfoCache.getInstance(), AdPreferences.getInstance(), StatusAdSettings.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Same steps as logEventNow, but numbered on the separate "batched_sequence" counter, so
     * batched and realtime sequence numbers advance independently.
     */
    public final void logEventBatched(AdAsset eventType) {
        if(settings.isActive()){
            Log.i("log-event-batched eventType=" + eventType.id);
            long time = clock.currentTimeMillis();

            int sequence;
            synchronized (this) {
                sequence = preferences.getPreferences().getInt("batched_sequence", 0) + 1;
                preferences.getPreferences().edit().putInt("batched_sequence", sequence).apply();
            }
            StatusAdLoggingJob job = new StatusAdLoggingJob(eventType, sequence, time);
            jobQueue.addJob(job);

        }
    }

    /**
     * Builds the same "ad_nav_action" event as logNavAction but sends it down the batched track.
     */
    public final void logBatchedNavAction(StatusAd statusAd, String eventData) {
        AdAsset.Builder event = new AdAsset.Builder("ad_nav_action");
        event.title = statusAd.tracking;
        event.url = statusAd.id;
        event.mimeType = eventData;
        logEventBatched(event.build());
    }
}

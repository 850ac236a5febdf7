package com.lanvedor;

import com.lanvedor.jobqueue.Job;
import com.lanvedor.jobqueue.JobQueue;

/**
 * Process-wide cache of contact details, shared through AppServices.
 */
public final class ContactInfoCache {
    private static volatile ContactInfoCache instance;

    public static ContactInfoCache getInstance() {
        if (instance == null) {
            synchronized (ContactInfoCache.class) {
                if (instance == null) {
                    instance = new ContactInfoCache();
                }
            }
        }
        return instance;
    }

    /** Queues a job, such as the mod's read receipts sent on reply, on the app's job queue. */
    public void addJob(Job job) {
        JobQueue.getInstance().enqueue(job);
    }
}

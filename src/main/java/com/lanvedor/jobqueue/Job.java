package com.lanvedor.jobqueue;

/**
 * A piece of work the JobQueue runs in the background, one after another.
 */
public abstract class Job {
    public abstract void run();
}

package com.lanvedor;

import java.util.Timer;
import java.util.TimerTask;

/** A request that gives up after its timeout: onTimeout runs once the time passed unless the timer was cancelled. */
public abstract class TimeoutTask {
    public final Timer timer = new Timer(true);
    public volatile boolean finished;
    public volatile boolean timedOut;

    protected TimeoutTask(long timeoutMs) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMs);
    }

    protected abstract void onTimeout();

    public boolean isDone() {
        return finished || timedOut;
    }
}

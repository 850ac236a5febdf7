package com.lanvedor.messaging;

/**
 * Remembers that the server answered with a 5xx stream error, and has the connection try again
 * later.
 */
public final class ServerErrorTracker {
    public boolean serverError;
    private final Runnable retry;

    public ServerErrorTracker(Runnable retry) {
        this.retry = retry;
    }

    public void scheduleRetry() {
        retry.run();
    }
}

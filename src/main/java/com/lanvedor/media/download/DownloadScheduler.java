package com.lanvedor.media.download;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.BackgroundExecutor;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Runs the automatic downloads in the background: a queued one can still be taken out (remove)
 * until it starts running.
 */
public final class DownloadScheduler {
    static volatile DownloadScheduler instance;
    private final HashMap<MediaMessage, MediaDownload> queued = new HashMap<>();
    private final HashSet<MediaMessage> running = new HashSet<>();

    public void enqueue(final MediaMessage message, final MediaDownload download) {
        if (download == null) {
            return;
        }
        synchronized (this) {
            queued.put(message, download);
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadScheduler.this) {
                    if (queued.remove(message) == null) {
                        return;
                    }
                    running.add(message);
                }
                try {
                    download.run();
                } finally {
                    synchronized (DownloadScheduler.this) {
                        running.remove(message);
                    }
                }
            }
        });
    }

    public synchronized boolean isRunning(MediaMessage message) {
        return running.contains(message);
    }

    /** True when the message was queued and not yet running; it is then no longer queued. */
    public synchronized boolean remove(MediaMessage message) {
        return queued.remove(message) != null;
    }
}

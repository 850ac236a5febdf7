package com.lanvedor;

import com.lanvedor.media.transcode.TranscodeJob;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the video edits' transcode jobs on their upload's thread; per media type, the sources of
 * the jobs submitted and not yet done.
 */
public final class TranscodeJobManager {
    private final Map<Byte, Set<Object>> queues = new HashMap<>();

    public synchronized Set<Object> getQueue(byte mediaType) {
        Set<Object> queue = queues.get(mediaType);
        if (queue == null) {
            queue = Collections.synchronizedSet(new HashSet<>());
            queues.put(mediaType, queue);
        }
        return queue;
    }

    public void submit(final TranscodeJob job, byte mediaType) {
        final Set<Object> queue = getQueue(mediaType);
        queue.add(job.fileSource);
        job.uploader.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    queue.remove(job.fileSource);
                }
            }
        });
    }
}

package com.lanvedor.media;

import com.lanvedor.protocol.ProtocolMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The media transfers in progress, by message key, and the thread they run on. */
public final class MediaTransferManager {
    private static volatile MediaTransferManager instance;
    public final Executor executor = Executors.newSingleThreadExecutor();
    final Set<ProtocolMessage.MessageKey> transferring = Collections.synchronizedSet(new HashSet<ProtocolMessage.MessageKey>());

    public static MediaTransferManager getInstance() {
        if (instance == null) {
            synchronized (MediaTransferManager.class) {
                if (instance == null) {
                    instance = new MediaTransferManager();
                }
            }
        }
        return instance;
    }

    public boolean isTransferring(ProtocolMessage message) {
        return transferring.contains(message.key);
    }
}

package com.lanvedor.statusplayback;

import com.lanvedor.AppProps;
import com.lanvedor.MediaManager;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses being played, in order. The playback fragment sets them; a page asks whether there
 * is one to move to from its message.
 */
public final class StatusPlaybackState {
    public static volatile StatusPlaybackState instance;
    final AppProps appProps;
    final MediaManager mediaManager;
    final List<ProtocolMessage> messages = new ArrayList<>();

    public StatusPlaybackState(AppProps appProps, MediaManager mediaManager) {
        this.appProps = appProps;
        this.mediaManager = mediaManager;
    }

    public synchronized void setMessages(List<ProtocolMessage> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
    }

    /** True when a status follows (forward) or precedes the message among those played. */
    public synchronized boolean canNavigate(ProtocolMessage message, boolean forward) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).key.equals(message.key)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return false;
        }
        return forward ? index + 1 < messages.size() : index > 0;
    }
}

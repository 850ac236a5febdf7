package com.lanvedor.messaging;

import com.lanvedor.jid.Jid;

import java.util.HashMap;
import java.util.Map;

/**
 * Who is composing in which chat, as the server reports it: media 0 for text, 1 for a voice note.
 */
public final class ChatStateStore {
    private final Map<String, Integer> states = new HashMap<>();

    private static String key(Jid jid, Jid author) {
        return jid + "/" + author;
    }

    public synchronized void set(Jid jid, Jid author, int media) {
        states.put(key(jid, author), media);
    }

    public synchronized void remove(Jid jid, Jid author) {
        states.remove(key(jid, author));
    }

    /** The composing state, or -1 when the author is not composing there. */
    public synchronized int get(Jid jid, Jid author) {
        Integer media = states.get(key(jid, author));
        return media == null ? -1 : media;
    }
}

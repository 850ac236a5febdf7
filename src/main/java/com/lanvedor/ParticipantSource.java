package com.lanvedor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvedor.jid.Jid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The jids taking part in the current action, which chat lists leave out; and the typing states
 * this account shows in chats, which end through messages on its handler (3 typing, 4 paused,
 * 5 recording) posted under the chat's token.
 */
public final class ParticipantSource {
    private static volatile ParticipantSource instance;
    private final Set<Jid> participants = Collections.synchronizedSet(new HashSet<>());
    private final Map<Jid, Object> tokens = new ConcurrentHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 4) {
                for (Map.Entry<Jid, Object> entry : tokens.entrySet()) {
                    if (entry.getValue() == message.obj) {
                        ChatActivity.getInstance().typingStates.remove(entry.getKey());
                        com.lanvedor.messaging.MessageTransport.getInstance().sendChatState(entry.getKey(), "paused");
                    }
                }
            }
        }
    };

    public static ParticipantSource getInstance() {
        if (instance == null) {
            synchronized (ParticipantSource.class) {
                if (instance == null) {
                    instance = new ParticipantSource();
                }
            }
        }
        return instance;
    }

    public Set<Jid> getParticipants() {
        return participants;
    }

    /** The token the messages of this chat are posted under. */
    public Object getToken(Jid jid) {
        Object token = tokens.get(jid);
        if (token == null) {
            token = new Object();
            Object previous = ((ConcurrentHashMap<Jid, Object>) tokens).putIfAbsent(jid, token);
            if (previous != null) {
                token = previous;
            }
        }
        return token;
    }
}


package com.lanvedor;

import com.lanvedor.jid.Jid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The jids taking part in the current action, which chat lists leave out.
 */
public final class ParticipantSource {
    private static volatile ParticipantSource instance;
    private final Set<Jid> participants = Collections.synchronizedSet(new HashSet<>());

    public Set<Jid> getParticipants() {
        return participants;
    }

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
}

package com.lanvedor.location;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.LocationRecord;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live locations of the chats: until when this phone shares its own location in a chat, and
 * the last fix and end time of each participant sharing there.
 */
public final class LocationCache {
    private static volatile LocationCache instance;
    final Map<Jid, Long> sharingUntil = new ConcurrentHashMap<>();
    final Map<Jid, Map<Jid, LocationRecord>> shared = new ConcurrentHashMap<>();
    final Map<Jid, Map<Jid, Long>> participantEnds = new ConcurrentHashMap<>();

    public static LocationCache getInstance() {
        if (instance == null) {
            synchronized (LocationCache.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }
        return instance;
    }

    public boolean isSharing(Jid chat) {
        Long until = sharingUntil.get(chat);
        return until != null && until > System.currentTimeMillis();
    }

    public long getSharingEndTime(Jid chat) {
        Long until = sharingUntil.get(chat);
        return until == null ? 0L : until;
    }

    /** The web client stopped this phone sharing in the chat. */
    public void stopSharing(String id, Jid chat) {
        Log.i("locationcache/stop " + id + " " + chat);
        sharingUntil.remove(chat);
    }

    public List<LocationRecord> getSharedLocations(Jid chat) {
        Map<Jid, LocationRecord> records = shared.get(chat);
        return records == null ? new ArrayList<LocationRecord>() : new ArrayList<>(records.values());
    }

    public long getParticipantEndTime(Jid chat, Jid participant) {
        Map<Jid, Long> ends = participantEnds.get(chat);
        Long end = ends == null ? null : ends.get(participant);
        return end == null ? 0L : end;
    }
}

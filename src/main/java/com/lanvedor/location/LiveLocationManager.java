/*
 * A singleton that records, under one lock, which chats are followed and the callback of each. On
 * subscribe it reads LocationCache and tells the callback how many milliseconds remain until the
 * latest participant end time and how many shared locations the chat has. unsubscribe removes both
 * the chat and its callback.
 */
package com.lanvedor.location;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The chats whose live locations a browser follows, with the callback of each. */
public final class LiveLocationManager {
    private static volatile LiveLocationManager instance;
    /**
     * Guards subscribedJids and callbacks so both always change together.
     */
    public final Object lock = new Object();
    public final Set<Jid> subscribedJids = new HashSet<>();
    final Map<Jid, LocationCallbackBase> callbacks = new HashMap<>();
    final LocationCache cache;

    public static LiveLocationManager getInstance() {
        if (instance == null) {
            synchronized (LiveLocationManager.class) {
                if (instance == null) {
                    instance = new LiveLocationManager(LocationCache.getInstance());
                }
            }
        }
        return instance;
    }

    LiveLocationManager(LocationCache cache) {
        this.cache = cache;
    }

    /** Follows the chat: the callback hears how long the longest sharing there still lasts. */
    public void subscribe(Jid chat, LocationCallbackBase callback) {
        synchronized (lock) {
            subscribedJids.add(chat);
            // Subscribing again to the same chat replaces its callback.
            callbacks.put(chat, callback);
        }
        long now = System.currentTimeMillis();
        // Starts at now, so with no shared locations, or with every end time past or 0, the
        // duration is 0. E.g. ends 5,000 and 60,000 ms ahead give 60000.
        long end = now;
        for (com.lanvedor.protocol.LocationRecord record : cache.getSharedLocations(chat)) {
            end = Math.max(end, cache.getParticipantEndTime(chat, com.lanvedor.jid.JidFactory.getInstance().fromString(record.rawJid)));
        }
        // An int holds at most 2,147,483,647 ms, about 24.8 days.
        callback.onSubscribed((int) (end - now));
        callback.markStarted();
        // The list is read again here, so the count may differ from the one the loop saw if the
        // cache changed in between.
        callback.onLocationUpdate(cache.getSharedLocations(chat).size());
    }

    public void unsubscribe(Jid chat, IqKey iqKey) {
        // A null iqKey is logged as null.
        Log.i("livelocation/unsubscribe " + chat + " " + (iqKey == null ? null : iqKey.id));
        synchronized (lock) {
            subscribedJids.remove(chat);
            callbacks.remove(chat);
        }
    }
}

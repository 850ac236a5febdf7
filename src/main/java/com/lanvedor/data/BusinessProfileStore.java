package com.lanvedor.data;

import android.content.ContentResolver;
import android.net.Uri;

import com.lanvedor.jid.Jid;

import java.util.HashMap;
import java.util.Map;

/**
 * The business profiles the server sent, by jid.
 */
public final class BusinessProfileStore {
    private static volatile BusinessProfileStore instance;
    private final Map<Jid, BusinessProfileData> profiles = new HashMap<>();

    public static BusinessProfileStore getInstance() {
        if (instance == null) {
            synchronized (BusinessProfileStore.class) {
                if (instance == null) {
                    instance = new BusinessProfileStore();
                }
            }
        }
        return instance;
    }

    public synchronized void save(Jid jid, BusinessProfileData profile) {
        profiles.put(jid, profile);
    }

    /** Tells the screens that read this chat through the content resolver that it changed. */
    public void notifyChatChanged(ContentResolver resolver, Jid jid) {
        resolver.notifyChange(Uri.parse("content://com.lanvedor.provider.chats/" + Uri.encode(jid.rawString)), null);
    }

    public synchronized BusinessProfileData getBusinessProfile(Jid jid) {
        return profiles.get(jid);
    }
}

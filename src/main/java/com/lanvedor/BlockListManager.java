package com.lanvedor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The contacts the user blocked, kept in the preferences under "block_list"; blocking remembers
 * where it was asked from.
 */
public final class BlockListManager {
    private static volatile BlockListManager instance;
    private final AppPreferences preferences;
    private final java.util.Map<Jid, String> blockSources = new java.util.HashMap<>();

    BlockListManager(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public static BlockListManager getInstance() {
        if (instance == null) {
            synchronized (BlockListManager.class) {
                if (instance == null) {
                    instance = new BlockListManager(AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized boolean isBlocked(Jid jid) {
        return jid != null && preferences.sharedPreferences.getStringSet("block_list", new HashSet<String>()).contains(jid.rawString);
    }

    public synchronized void setBlockSource(Contact contact, String source) {
        blockSources.put(contact.jid, source);
    }

    /** Blocks the contact; the callback, when given, runs once the list is saved. */
    public void block(Activity activity, Contact contact, Runnable callback) {
        update(contact.jid, true);
        Log.i("blocklist/block " + contact.jid + " source:" + blockSources.remove(contact.jid));
        if (callback != null) {
            callback.run();
        }
    }

    public void unblock(Activity activity, boolean fromDialog, Jid jid) {
        update(jid, false);
        Log.i("blocklist/unblock " + jid);
    }

    private synchronized void update(Jid jid, boolean blocked) {
        Set<String> jids = new HashSet<>(preferences.sharedPreferences.getStringSet("block_list", new HashSet<String>()));
        if (blocked) {
            jids.add(jid.rawString);
        } else {
            jids.remove(jid.rawString);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet("block_list", jids).apply();
    }
}

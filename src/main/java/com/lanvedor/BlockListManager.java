/*
 * Keeps the block list as a string set of raw jids in the shared preferences under BLOCKED, behind
 * a lazily created singleton. block and unblock both go through updateBlockList, which rewrites
 * the set under the instance lock, commits it, tells the chat server through MessageTransport and,
 * when the change came with an IqKey, records and returns a status code for it. Afterwards they
 * post a BlockChangeNotice to the main looper so contact listeners hear of the change.
 * setBlockSource stores where a block was asked from, and block takes that entry out again when it
 * logs.
 */
package com.lanvedor;

import android.app.Activity;

import com.lanvedor.am.QrSession;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts the user blocked, kept in the preferences under BLOCKED; blocking remembers
 * where it was asked from.
 */
public final class BlockListManager {
    /**
     * volatile lets the double-checked locking in getInstance hand out a fully constructed manager
     * to every thread.
     */
    private static volatile BlockListManager instance;
    private final AppPreferences preferences;
    /**
     * Source per jid, set by setBlockSource before block; block removes the entry as it logs it,
     * so each source is logged once.
     */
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
        // A null jid counts as not blocked; members are raw jid strings, as updateBlockList stores
        // them.
        return jid != null && preferences.sharedPreferences.getStringSet(BLOCKED, new HashSet<String>()).contains(jid.rawString);
    }

    public synchronized void setBlockSource(Contact contact, String source) {
        blockSources.put(contact.jid, source);
    }

    /** Blocks the contact; the callback, when given, runs once the list is saved. */
    public void block(Activity activity, Contact contact, Runnable callback) {
        updateBlockList(null, Collections.singletonList(contact.jid.rawString), "add", null, null);
        // remove both reads and clears the source; the log shows null when no source was set for
        // this jid.
        Log.i("blocklist/block " + contact.jid + " source:" + blockSources.remove(contact.jid));
        // Posted to the main looper so listeners run on the UI thread, after the list is already
        // committed.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new BlockChangeNotice(contact.jid, true));
        if (callback != null) {
            // Runs on the caller's thread straight away, so it may run before the posted notice
            // reaches listeners.
            callback.run();
        }
    }

    public void unblock(Activity activity, boolean fromDialog, Jid jid) {
        updateBlockList(null, Collections.singletonList(jid.rawString), "remove", null, null);
        Log.i("blocklist/unblock " + jid);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new BlockChangeNotice(jid, false));
    }

    static final String BLOCKED = "block_list";

    /**
     * Adds jids to or removes them from the block list (for the user, or at the paired browser's
     * request) and tells the chat server, which then passes nothing from them to this user.
     */
    public void updateBlockList(Runnable onDone, List<String> jids, String action, IqKey iqKey, Runnable onError) {
        // 200 for "add" or "remove", 400 for any other action: with "toggle", nothing is saved or
        // sent to the server and onError runs.
        int code = 200;
        synchronized (this) {
            // Copies the stored set, since the one getStringSet returns must not be changed in
            // place; the copy is what gets written back.
            Set<String> blocked = new HashSet<>(preferences.sharedPreferences.getStringSet(BLOCKED, Collections.<String>emptySet()));
            if ("add".equals(action)) {
                // As a set, adding an already blocked jid or removing one not blocked changes
                // nothing.
                blocked.addAll(jids);
            } else if ("remove".equals(action)) {
                blocked.removeAll(jids);
            } else {
                code = 400;
            }
            if (code == 200) {
                // commit writes synchronously while the lock is held, so two updates cannot
                // interleave their read-modify-write.
                preferences.edit().putStringSet(BLOCKED, blocked).commit();
            }
        }
        if (code == 200) {
            // Only the given jids and the action go to the server, not the whole list, and outside
            // the lock.
            MessageTransport.getInstance().sendBlockList(jids, action);
        }
        // Only requests carrying an IqKey get a reply: the code, 400 included, is recorded in the
        // QR session and sent back under the request's id.
        if (iqKey != null) {
            QrSession.getInstance().recordResponse(iqKey.id, code);
            MessageTransport.getInstance().sendStatus(iqKey.id, code);
        }
        // Exactly one of the two callbacks can run, chosen by the code; a null one is skipped.
        Runnable done = code == 200 ? onDone : onError;
        if (done != null) {
            done.run();
        }
    }

    public Set<String> getBlocked() {
        // Returns the preferences' own set, which callers must not modify; BlockQueryTask copies
        // it into a list.
        return preferences.sharedPreferences.getStringSet(BLOCKED, Collections.<String>emptySet());
    }

    /** Tells the contact listeners, on the main thread, that a jid was blocked or unblocked. */
    static final class BlockChangeNotice implements Runnable {
        private final Jid jid;
        private final boolean blocked;

        BlockChangeNotice(Jid jid, boolean blocked) {
            this.jid = jid;
            this.blocked = blocked;
        }

        @Override
        public void run() {
            // The flag picks which of the two ContactChangeNotifier events fires for the jid.
            if (blocked) {
                ContactChangeNotifier.instance.notifyContactBlocked(jid);
            } else {
                ContactChangeNotifier.instance.notifyContactUnblocked(jid);
            }
        }
    }
}

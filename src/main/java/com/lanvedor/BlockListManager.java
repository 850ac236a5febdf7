package com.lanvedor;

import android.content.SharedPreferences;
import com.lanvedor.am.QrSession;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.IqKey;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Changes the block list: the blocked jids are kept in the preferences and the server is told.
 */
public final class BlockListManager {
    private static volatile BlockListManager instance;

    public static BlockListManager getInstance() {
        if (instance == null) {
            synchronized (BlockListManager.class) {
                if (instance == null) {
                    instance = new BlockListManager();
                }
            }
        }
        return instance;
    }

    static final String BLOCKED = "blocked_jids";

    /** Adds ("add") or removes ("remove") the jids; the web request is answered under iqKey. */
    public void updateBlockList(Runnable onDone, List<String> jids, String action, IqKey iqKey, Runnable onError) {
        SharedPreferences prefs = AppPreferences.getInstance().sharedPreferences;
        Set<String> blocked = new HashSet<>(prefs.getStringSet(BLOCKED, Collections.<String>emptySet()));
        int code = 200;
        if ("add".equals(action)) {
            blocked.addAll(jids);
        } else if ("remove".equals(action)) {
            blocked.removeAll(jids);
        } else {
            code = 400;
        }
        if (code == 200) {
            prefs.edit().putStringSet(BLOCKED, blocked).commit();
        }
        if (iqKey != null) {
            QrSession.getInstance().recordResponse(iqKey.id, code);
            MessageTransport.getInstance().sendStatus(iqKey.id, code);
        }
        Runnable done = code == 200 ? onDone : onError;
        if (done != null) {
            done.run();
        }
    }

    public Set<String> getBlocked() {
        return AppPreferences.getInstance().sharedPreferences.getStringSet(BLOCKED, Collections.<String>emptySet());
    }
}

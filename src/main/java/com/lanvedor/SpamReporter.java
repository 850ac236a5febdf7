package com.lanvedor;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.jid.Jid;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the chats the user marked as not spam, under "not_spam_jids" in the preferences, so
 * their unknown-sender banner stays hidden, and keeps the spam reports, with where each was made,
 * under "spam_reports" until they are sent.
 */
public final class SpamReporter {
    private static volatile SpamReporter instance;
    private final AppPreferences preferences;

    SpamReporter(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public static SpamReporter getInstance() {
        if (instance == null) {
            synchronized (SpamReporter.class) {
                if (instance == null) {
                    instance = new SpamReporter(AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized void markNotSpam(Jid jid) {
        Set<String> jids = new HashSet<>(preferences.sharedPreferences.getStringSet("not_spam_jids", new HashSet<String>()));
        jids.add(jid.rawString);
        preferences.edit().putStringSet("not_spam_jids", jids).apply();
    }

    public synchronized boolean isNotSpam(Jid jid) {
        return preferences.sharedPreferences.getStringSet("not_spam_jids", new HashSet<String>()).contains(jid.rawString);
    }

    public synchronized void reportSpam(Jid jid, String source) {
        Set<String> reports = new HashSet<>(preferences.sharedPreferences.getStringSet("spam_reports", new HashSet<String>()));
        reports.add(jid.rawString + " " + source);
        preferences.edit().putStringSet("spam_reports", reports).apply();
    }
}

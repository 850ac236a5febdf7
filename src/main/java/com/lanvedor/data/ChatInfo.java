package com.lanvedor.data;

import android.text.TextUtils;

import com.lanvedor.jid.Jid;

/**
 * A chat as the contact store knows it: its jid, the name shown and its phone-book entry.
 */
public class ChatInfo {
    public final Jid key;
    public String displayName;
    public Key identifier;

    public ChatInfo(Jid key) {
        this.key = key;
    }

    /** A phone-book entry: its row id and lookup key. */
    public static final class Key {
        public final long id;
        public final String lookupKey;

        public Key(long id, String lookupKey) {
            this.id = id;
            this.lookupKey = lookupKey;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return id == other.id && TextUtils.equals(lookupKey, other.lookupKey);
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32)) * 31 + (lookupKey == null ? 0 : lookupKey.hashCode());
        }
    }

    /** The chat's label and its message counts now and at the last report (field stats). */
    public String label;
    public int currentCount;
    public int previousCount;

    public Jid getJid() {
        return key;
    }
}

package com.lanvedor.jid;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes jids from their raw strings; the server part gives the type.
 */
public final class JidFactory {
    private static volatile JidFactory instance;
    public static final Jid STATUS_JID = new Jid("status@broadcast", Jid.STATUS);
    /** The server part of a user's jid, whose user part is the phone number's digits. */
    /** The chat of the service's own messages to the user. */
    public static final Jid SYSTEM_JID = new Jid("0@s.lanvedor.net", Jid.USER);
    public static final String USER_SERVER = "s.lanvedor.net";
    /** Stands for this device's user where sent messages are keyed (field stats). */
    public static final Jid ME = new Jid("me", Jid.USER);
    private final Map<String, Jid> jids = new ConcurrentHashMap<>();

    public static JidFactory getInstance() {
        if (instance == null) {
            synchronized (JidFactory.class) {
                if (instance == null) {
                    instance = new JidFactory();
                }
            }
        }
        return instance;
    }

    /** Returns null for an empty string or one with an empty user or server part. */
    public Jid fromString(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        Jid known = jids.get(raw);
        if (known != null) {
            return known;
        }
        Jid jid = make(raw);
        if (jid != null) {
            jids.put(raw, jid);
        }
        return jid;
    }

    /** The jid of a raw string, as fromString. */
    public Jid parse(String raw) {
        return fromString(raw);
    }

    /** The jids of raw strings; those that are no jid are left out. */
    public java.util.List<Jid> fromStrings(java.util.List<String> raws) {
        java.util.List<Jid> list = new java.util.ArrayList<>();
        if (raws != null) {
            for (String raw : raws) {
                Jid jid = fromString(raw);
                if (jid != null) {
                    list.add(jid);
                }
            }
        }
        return list;
    }

    /** The user jid of a phone number given as its digits. */
    public Jid fromWaId(String waId) {
        return fromString(waId + "@" + USER_SERVER);
    }

    /** Forgets the jid made from this raw string. */
    public void remove(String raw) {
        jids.remove(raw);
    }

    private static Jid make(String raw) {
        int at = raw.indexOf('@');
        if (at < 0) {
            return new Jid(raw, Jid.SERVER);
        }
        if (at == 0 || at == raw.length() - 1) {
            return null;
        }
        String server = raw.substring(at + 1);
        if (server.equals("g.us")) {
            return new Jid(raw, Jid.GROUP);
        }
        if (server.equals("broadcast")) {
            return new Jid(raw, raw.startsWith("status@") ? Jid.STATUS : Jid.BROADCAST);
        }
        return new Jid(raw, Jid.USER);
    }

    /** The jids of raw strings, as fromStrings; none for null. */
    public java.util.List<Jid> parseJids(java.util.List<String> raws) {
        return fromStrings(raws);
    }

    /** The raw strings of jids. */
    public static java.util.ArrayList<String> toStrings(java.util.List<Jid> jids) {
        java.util.ArrayList<String> raws = new java.util.ArrayList<>(jids.size());
        for (Jid jid : jids) {
            raws.add(jid.rawString);
        }
        return raws;
    }
}

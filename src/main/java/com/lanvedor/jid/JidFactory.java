package com.lanvedor.jid;

import android.text.TextUtils;

/**
 * Makes jids from their raw strings; the server part gives the type.
 */
public final class JidFactory {
    private static volatile JidFactory instance;
    public static final Jid STATUS_JID = new Jid("status@broadcast", Jid.STATUS);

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
}

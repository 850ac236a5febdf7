package com.lanvedor.util.jid;

import com.lanvedor.jid.Jid;

/**
 * Type tests on jids; a null jid is of no type.
 */
public final class JidTypes {
    private JidTypes() {
    }

    public static boolean isGroup(Jid jid) {
        return jid != null && jid.type == Jid.GROUP;
    }

    public static boolean isBroadcast(Jid jid) {
        return jid != null && jid.type == Jid.BROADCAST;
    }

    public static boolean isStatus(Jid jid) {
        return jid != null && jid.type == Jid.STATUS;
    }

    public static boolean isServer(Jid jid) {
        return jid != null && jid.type == Jid.SERVER;
    }

    /** The server's system user "0". */
    public static boolean isSystem(Jid jid) {
        return jid != null && jid.rawString.startsWith("0@");
    }

    /** A server-side service account, "server@...". */
    public static boolean isService(Jid jid) {
        return jid != null && jid.rawString.startsWith("server@");
    }

    /** An announcement channel, "announcement@...". */
    public static boolean isAnnouncement(Jid jid) {
        return jid != null && jid.rawString.startsWith("announcement@");
    }
}

package com.lanvedor.protocol;

/**
 * Orders message statuses. A status only moves forward: 4 (server) before 5 (delivered) before 13
 * (read) before 8 (played) and 9 (voice note played here); read ranks after 7 and before 8.
 */
public final class MessageStatus {
    private MessageStatus() {
    }

    private static int rank(int status) {
        return status == 13 ? 15 : status * 2;
    }

    /** Negative when a comes before b, zero when equal, positive after. */
    public static int compare(int a, int b) {
        return Integer.compare(rank(a), rank(b));
    }
}

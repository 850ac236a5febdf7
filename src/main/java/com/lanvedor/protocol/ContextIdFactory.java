package com.lanvedor.protocol;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.core.Clock;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A request's context id: the account's jid and the time, so the server can tell requests apart.
 */
public final class ContextIdFactory {
    private ContextIdFactory() {
    }

    public static byte[] create(Clock clock, ChatMediaHelper contacts, boolean retry) {
        ChatMediaHelper.Me me = contacts.getMe();
        if (me == null) {
            return null;
        }
        byte[] jid = me.jid.rawString.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(jid.length + 9).put(jid).putLong(clock.currentTimeMillis()).put((byte) (retry ? 1 : 0)).array();
    }
}

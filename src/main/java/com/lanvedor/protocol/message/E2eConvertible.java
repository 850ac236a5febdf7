package com.lanvedor.protocol.message;

import android.content.Context;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.proto.E2E;

/**
 * A message that writes itself into the end-to-end body sent to the other client.
 */
public interface E2eConvertible {
    /**
     * Writes this message's kind into {@code e2eMessage}. {@code forHistory}: the copy kept for
     * history, which may leave out empty fields; {@code omitThumbnail}: leave the thumbnail out.
     */
    void writeE2eMessage(Context context, ChatMediaHelper mediaHelper, E2E.MessageBuilder e2eMessage, boolean forHistory, boolean omitThumbnail);
}

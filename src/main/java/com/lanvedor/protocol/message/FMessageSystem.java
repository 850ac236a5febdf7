/*
 * System-message variant of ProtocolMessage that keeps a text copy, systemText, next to the remote
 * resource. Setting the resource as a Jid stores its raw string form. Parsing it from text stores
 * the text unchanged before the superclass parses it. getRemoteResourceText returns systemText
 * instead of deriving a value. Mention lists do not apply to system messages: both mention methods
 * raise an assertion failure, and the getter then returns null.
 */
package com.lanvedor.protocol.message;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;

import java.util.List;

public final class FMessageSystem extends ProtocolMessage {
    public String systemText;
    /** What the system message tells of, e.g. a ProfilePhotoChange. */
    public Object payload;

    public FMessageSystem(ProtocolMessage.MessageKey messageKey, long timestamp, int action) {
        super(messageKey, timestamp, action);
    }

    @Override
    public final void setRemoteResource(Jid jid) {
        // Only system messages that carry an action are expected to receive a remote resource; any
        // other message trips the assertion.
        if (!hasAction()) {
            Checks.assertTrue(false, "should not be called for FMessageSystem, key = " + key.toString() + " action = " + action);
        }
        remoteResource = jid;
        systemText = StorageFormatter.toRawString(remoteResource);
    }

    @Override
    public final void parseRemoteResource(JidFactory jidFactory, String newText) {
        systemText = newText;
        super.parseRemoteResource(jidFactory, newText);
    }

    @Override
    public final void setMentionedJids(List<Jid> jids) {
        Checks.assertTrue(false, "should not be called for FMessageSystem");
    }

    @Override
    public final List<Jid> getMentionedJids() {
        Checks.assertTrue(false, "should not be called for FMessageSystem");
        return null;
    }

    @Override
    public final String getRemoteResourceText() {
        return systemText;
    }
}

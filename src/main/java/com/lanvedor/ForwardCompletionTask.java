/*
 * Finishes a forward by inserting each forwarded copy into the activity's message store. When the
 * original is a media message and caption formatting is on, the original's caption is first
 * reformatted for the current locale and written onto every media copy, so they all carry the same
 * text. Copies that aren't media keep their own fields. The captions are changed before any
 * insert, so the stored copies already hold the formatted caption.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;

import java.util.List;

public final class ForwardCompletionTask
implements Runnable {
    private final ChatActivity activity;
    private final ProtocolMessage message;
    private final List messages;

    public ForwardCompletionTask(ChatActivity chatActivity, ProtocolMessage protocolMessage, List list) {
        this.activity = chatActivity;
        this.message = protocolMessage;
        this.messages = list;
    }

    @Override
    public final void run() {
        ChatActivity activity = this.activity;
        ProtocolMessage message = this.message;
        List messages = this.messages;
        // Apply the reformatted caption of the original to every forwarded media copy
        if (message instanceof MediaMessage && activity.captionFormatting.get().booleanValue()) {
            // Computed once from the original, not from each copy, and then shared by all the
            // media copies.
            String caption = StorageFormatter.formatCaption(((MediaMessage) message).caption, activity.localeManager.getLocale());
            for (ProtocolMessage item : (List<ProtocolMessage>) messages) {
                if (item instanceof MediaMessage) {
                    ((MediaMessage) item).caption = caption;
                }
            }
        }
        for (ProtocolMessage item : (List<ProtocolMessage>) messages) {
            activity.messageStore.insertMessage(item);
        }
    }
}

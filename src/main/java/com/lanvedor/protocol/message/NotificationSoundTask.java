/*
 * Runnable that plays the in-conversation sound for the chat of a message key. When it runs, it
 * checks that the sound state is not muted and that the conversation-sound preference is on. Only
 * then does it build a resource URI and pass it to the owner's soundPlayer.
 */
package com.lanvedor.protocol.message;

import android.net.Uri;

import com.lanvedor.Conversation;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.res.ResourceUris;

final class NotificationSoundTask implements Runnable {
    private final MessageSender owner;
    private final ProtocolMessage.MessageKey key;

    NotificationSoundTask(MessageSender owner, ProtocolMessage.MessageKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        MessageSender sender = owner;
        ProtocolMessage.MessageKey messageKey = key;
        // Plays the in-conversation sound only while that chat is on screen
        if (Conversation.getVisibleChats().isVisible(messageKey.remoteJid)) {
            if (!sender.soundState.muted && sender.preferences.isConversationSoundEnabled()) {
                // The URI is the resource prefix followed by a fixed resource id.
                Uri soundUri = Uri.parse(ResourceUris.RESOURCE_URI_PREFIX + "2131689481");
                sender.soundPlayer.play(soundUri);
            }
        }
    }
}

/*
 * Runnable that loads the owner's recent media messages and posts them to the owner's uiRunner,
 * wrapped in a RecentMediaMessagesCallback.
 */
package com.lanvedor.protocol.message;

import java.util.ArrayList;

final class RecentMessagesTask implements Runnable {
    private final MessageSender owner;

    RecentMessagesTask(MessageSender owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MessageSender sender = this.owner;
        // Media messages from the last 24 hours
        ArrayList<MediaMessage> recentMessages = sender.messageStore.getMediaMessagesSince(System.currentTimeMillis() - 86400000L);
        RecentMediaMessagesCallback showTask = new RecentMediaMessagesCallback(sender, recentMessages);
        sender.uiRunner.post(showTask);
    }
}

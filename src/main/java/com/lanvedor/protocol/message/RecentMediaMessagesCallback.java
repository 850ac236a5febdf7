package com.lanvedor.protocol.message;

import com.lanvedor.util.Log;

import java.util.List;

/** Takes the last day's media messages, which RecentMessagesTask loaded for the sender, to the main thread. */
final class RecentMediaMessagesCallback implements Runnable {
    private final List<MediaMessage> messages;

    RecentMediaMessagesCallback(MessageSender sender, List<MediaMessage> messages) {
        this.messages = messages;
    }

    @Override
    public final void run() {
        Log.i("sender/recentmedia " + messages.size());
    }
}

/*
 * Notifies the activity's content notifier that the chat of a forwarded media message changed,
 * using the content resolver of the captured context. The remote Jid is read from the message key
 * when the task runs and passed through Checks.checkNotNull.
 */
package com.lanvedor;

import android.content.Context;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;

final class ForwardResolverTask
implements Runnable {
    private final ChatActivity activity;
    private final Context context;
    private final MediaMessage message;

    ForwardResolverTask(ChatActivity chatActivity, Context context, MediaMessage mediaMessage) {
        this.activity = chatActivity;
        this.context = context;
        this.message = mediaMessage;
    }

    @Override
    public final void run() {
        ProtocolMessage protocolMessage = this.message;
        this.activity.contentNotifier.notifyChatChanged(this.context.getContentResolver(), Checks.checkNotNull(protocolMessage.key.remoteJid));
    }
}

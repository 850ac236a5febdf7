package com.lanvedor;

import android.content.Context;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ResultCallback;

import app.common.util.helpers.StorageFormatter;

import java.util.List;

/**
 * Receives each created media message of a forward. It records the message, trims long status
 * items, then notifies and queues it.
 */
final class ForwardResultListener
implements ResultCallback {
    private final ChatActivity activity;
    private final List messages;
    private final MediaSendBatch chatInfo;
    private final Context context;

    ForwardResultListener(ChatActivity chatActivity, List list, MediaSendBatch mediaSendBatch, Context context) {
        this.activity = chatActivity;
        this.messages = list;
        this.chatInfo = mediaSendBatch;
        this.context = context;
    }

    @Override
    public final void onResult(Object object) {
        MediaMessage mediaMessage = (MediaMessage) object;
        this.messages.add(mediaMessage);
        // Videos sent to a single status recipient are trimmed to the maximum allowed length
        if (this.chatInfo.recipients.size() == 1 && StorageFormatter.isStatusJid(mediaMessage.key.remoteJid) && mediaMessage.type == 3 && mediaMessage.duration > AppProps.maxStatusVideoDuration) {
            mediaMessage.duration = AppProps.maxStatusVideoDuration;
            MediaDataSnapshot mediaData = Checks.checkNotNull(mediaMessage.mediaData);
            // Only the end of the trim moves. For example, a trimFrom of 2000 with a 30000 ms
            // limit gives a trimTo of 32000.
            mediaData.trimTo = mediaData.trimFrom + AppProps.getMaxStatusVideoDurationMs();
        }
        // Trimming happens before the activity is told and the message is handed to the worker and
        // the send queue, so all of them see the trimmed values.
        this.activity.onMessageCreated(mediaMessage);
        this.activity.workerExecutor.execute(new ForwardResolverTask(this.activity, this.context, mediaMessage));
        this.activity.sendQueues.getQueue(Checks.checkNotNull(mediaMessage.key.remoteJid)).add(mediaMessage);
    }
}

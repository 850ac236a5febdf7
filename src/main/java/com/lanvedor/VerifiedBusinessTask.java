/*
 * Starts the upload of a media send batch. It first attaches a MessageReadyListener, so each
 * message the batch reports as ready gets its status set on the main handler, then hands the batch
 * to the activity's media uploader with transfer options built from the batch's high-quality flag,
 * the callback and the message.
 */
package com.lanvedor;

import android.support.design.widget.e;

import com.lanvedor.media.transfer.TransferOptions;
import com.lanvedor.protocol.message.MediaMessage;

final class VerifiedBusinessTask
implements Runnable {
    private final ChatActivity activity;
    private final MediaSendBatch chat;
    private final e.c listener;
    private final MediaMessage message;

    VerifiedBusinessTask(ChatActivity chatActivity, MediaSendBatch mediaSendBatch, e.c callback, MediaMessage mediaMessage) {
        this.activity = chatActivity;
        this.chat = mediaSendBatch;
        this.listener = callback;
        this.message = mediaMessage;
    }

    @Override
    public final void run() {
        // Attached before the upload starts, so results produced during the upload reach the
        // listener.
        this.chat.setOnMessageReady(new MessageReadyListener(this.activity));
        this.activity.mediaUploader.upload(this.chat, new TransferOptions(true, this.chat.isHighQuality()), this.listener, this.message, true);
    }
}

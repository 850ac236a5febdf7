package com.lanvedor.media;

import com.lanvedor.am.QrSession;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Log;

/**
 * A browser asked for a media file again (query 5): the message goes on the wire once more, and
 * the browser hears 200 under the query id.
 */
public final class MediaReuploadTask implements Runnable {
    final MediaTransferManager manager;
    final MediaMessage message;
    final String id;

    public MediaReuploadTask(MediaTransferManager manager, MediaMessage message, String id) {
        this.manager = manager;
        this.message = message;
        this.id = id;
    }

    @Override
    public void run() {
        manager.transferring.add(message.key);
        try {
            Log.i("media/reupload " + message.key);
            MessageTransport.getInstance().onMessage(message.key);
            QrSession.getInstance().recordResponse(id, 200);
            MessageTransport.getInstance().sendStatus(id, 200);
        } finally {
            manager.transferring.remove(message.key);
        }
    }
}

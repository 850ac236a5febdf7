package com.lanvedor.statusplayback.content;

import android.os.Handler;
import android.os.Message;

/**
 * Ends a StatusVideoPlayer's playback when its what=0 message comes due: the timer stops at the
 * end and the completion listener is told.
 */
final class PlaybackEndCallback implements Handler.Callback {
    private final StatusVideoPlayer player;

    PlaybackEndCallback(StatusVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        this.player.controller.pause();
        this.player.notifyCompletion();
        return true;
    }
}

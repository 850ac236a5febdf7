/*
 * Long-click handler bound to one media message; MediaView.onMediaLongClick decides, and its
 * return value tells Android whether the long click was consumed.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.protocol.message.MediaMessage;

final class MediaViewLongClickListener implements View.OnLongClickListener {
    private final MediaView mediaView;
    private final MediaMessage mediaMessage;

    MediaViewLongClickListener(MediaView mediaView, MediaMessage mediaMessage) {
        this.mediaView = mediaView;
        this.mediaMessage = mediaMessage;
    }

    @Override
    public final boolean onLongClick(View view) {
        return mediaView.onMediaLongClick(mediaMessage);
    }
}

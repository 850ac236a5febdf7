/*
 * Click handler for a video page that asks the owning MediaView to load the page's media message,
 * passing 0 and false to MediaView.loadMedia.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.protocol.message.MediaMessage;

final class DownloadClickListener implements View.OnClickListener {
    private final MediaView.VideoPage owner;
    private final MediaMessage mediaMessage;

    DownloadClickListener(MediaView.VideoPage owner, MediaMessage mediaMessage) {
        this.owner = owner;
        this.mediaMessage = mediaMessage;
    }

    @Override
    public final void onClick(View v) {
        final MediaView.VideoPage owner = this.owner;
        final MediaMessage mediaMessage = this.mediaMessage;
        MediaView.loadMedia(owner.mediaView, mediaMessage, 0, false);
    }
}

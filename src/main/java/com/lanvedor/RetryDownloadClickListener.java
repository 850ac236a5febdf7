/*
 * Retry button handler for a video message. It shows the play control again, releases the current
 * player and requests a new download of the message. It then records the message key in
 * retriedKey.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.videoplayback.ExoPlaybackControlView;

final class RetryDownloadClickListener implements View.OnClickListener {
    private final MediaView mediaView;
    private final FMessageVideo message;
    private final ExoPlaybackControlView controlView;
    private final com.lanvedor.videoplayback.ActivityVideoPlayer player;

    RetryDownloadClickListener(MediaView mediaView, FMessageVideo message, ExoPlaybackControlView controlView, com.lanvedor.videoplayback.ActivityVideoPlayer player) {
        this.mediaView = mediaView;
        this.message = message;
        this.controlView = controlView;
        this.player = player;
    }

    @Override
    public final void onClick(final View v) {
        MediaView mediaView = this.mediaView;
        FMessageVideo message = this.message;
        ExoPlaybackControlView controlView = this.controlView;
        com.lanvedor.videoplayback.VideoPlayer player = this.player;
        // A message without a URL cannot be downloaded again, so the click throws an
        // IllegalStateException naming the key.
        if (message.url != null) {
            controlView.setPlayControlVisibility(View.VISIBLE);
            // The player is released before the download is requested; the page made for the new
            // download starts its own player, so playback restarts from the new download.
            player.release();
            mediaView.mediaDownloader.downloadMedia(mediaView, message, false);
            // retriedKey is set only after downloadMedia returns, so a download request that
            // throws leaves it unchanged.
            mediaView.retriedKey = message.key;
        } else throw new IllegalStateException("cannot retry download on message with null url, key=" + message.key);
    }
}

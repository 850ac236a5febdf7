/*
 * Routes every player error to MediaView.onPlayerError with the failing player. The message text
 * and fatal flag are ignored, so non-fatal errors get the same handling.
 */
package com.lanvedor;

/** Listener for errors that occurred during video playback */
final class PlaybackErrorListener implements com.lanvedor.videoplayback.VideoPlayer.ErrorListener {
    private final MediaView mediaView;
    private final com.lanvedor.videoplayback.VideoPlayer player;

    PlaybackErrorListener(MediaView mediaView, com.lanvedor.videoplayback.VideoPlayer player) {
        this.mediaView = mediaView;
        this.player = player;
    }
    @Override
    public final void onError(String message, boolean fatal) {

        mediaView.onPlayerError(player);
    }
}

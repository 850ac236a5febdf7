/*
 * Playback progress listener that passes each playback state to MediaView.updatePhotoView for its
 * photo view, ignoring playWhenReady.
 */
package com.lanvedor;

final class PhotoViewPlaybackListener implements com.lanvedor.videoplayback.VideoPlayer.ProgressListener {
    private final PhotoView photoView;

    PhotoViewPlaybackListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onProgress(boolean playWhenReady, int playbackState) {
        MediaView.updatePhotoView(photoView, playbackState);
    }
}

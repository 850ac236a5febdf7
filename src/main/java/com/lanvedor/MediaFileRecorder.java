/*
 * Builds thumbnail bytes from a media file with the updater's loader and stores them in the
 * message's thumbnail holder. It then refreshes size and media info in the media data and persists
 * the message. It returns false and changes nothing when the loader yields null.
 */
package com.lanvedor;

import com.lanvedor.util.Checks;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;

public final class MediaFileRecorder {
    private final MediaView.ThumbnailUpdater source;

    MediaFileRecorder(MediaView.ThumbnailUpdater source) {
        this.source = source;
    }

    public final boolean updateMedia(File file) {
        MediaView.ThumbnailUpdater source = this.source;

        byte[] jpegData = source.loadThumbnail(file, source.options);
        if (jpegData != null) {
            Checks.checkNotNull(source.message.getThumbnailHolder()).setBytes(jpegData, true);
            MediaDataSnapshot mediaData = Checks.checkNotNull(source.message.mediaData);
            mediaData.fileSize = file.length();
            mediaData.faceX = mediaData.faceY = 0;
            MediaFileUtils.readMediaInfo(file, mediaData);
            source.store.updateMediaData(source.message);
            return true;
        } else {
            return false;
        }
    }
}

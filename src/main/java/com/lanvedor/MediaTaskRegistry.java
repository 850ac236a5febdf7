/*
 * Process-wide singleton map from a snapshot instance to its running MediaDownload, keyed in
 * effect by identity because snapshot equality is identity.
 */
package com.lanvedor;

import com.lanvedor.media.download.MediaDownload;

import java.util.HashMap;

public final class MediaTaskRegistry {
    public static final MediaTaskRegistry INSTANCE;

    public final HashMap<MediaDataSnapshot, MediaDownload> downloads = new HashMap<>();

    static {
        INSTANCE = new MediaTaskRegistry();
    }

    public final MediaDownload getDownload(MediaDataSnapshot snapshot) {
        return downloads.get(snapshot);
    }
}

package com.lanvedor.data;

import android.content.Context;

import com.lanvedor.core.AppContextHolder;

import java.io.File;

/**
 * Where the app keeps its files: a temp folder in the cache and the media folders on the app's
 * external storage.
 */
public final class FileStore {
    private static volatile FileStore instance;
    public final MediaFolders mediaFolders = new MediaFolders();

    public static FileStore getInstance() {
        if (instance == null) {
            synchronized (FileStore.class) {
                if (instance == null) {
                    instance = new FileStore();
                }
            }
        }
        return instance;
    }

    /** The temp folder, created if missing. */
    public File getTempDir() {
        File dir = new File(AppContextHolder.INSTANCE.context.getCacheDir(), "tmp");
        dir.mkdirs();
        return dir;
    }

    /**
     * The folders under the media root.
     */
    public static final class MediaFolders {
        /** The named folder under the media root; it is not created. */
        public File getFolder(String name) {
            Context context = AppContextHolder.INSTANCE.context;
            return new File(new File(context.getExternalFilesDir(null), "Media"), name);
        }
    }
}

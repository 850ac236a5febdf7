/*
 * Keeps one lazily created instance bound to the application context and resolves the media
 * folders under the app's files directory. initialize fills the Images, Audio, Animated Gifs and
 * Video fields once; the other folder getters call it first and then make their folder on each
 * call. Temp files sit in the cache folder and are not created.
 */
package com.lanvedor;

import android.content.Context;

import com.lanvedor.core.AppContextHolder;

import java.io.File;

/**
 * The app's media folders on storage, one per kind of media, made on first use.
 */
public final class AccountInfo {
    private static volatile AccountInfo instance;

    public volatile boolean initialized;
    public File mediaDir;
    public File imagesDir;
    public File audioDir;
    public File gifsDir;
    public File videosDir;
    private final Context context;

    AccountInfo(Context context) {
        this.context = context;
    }

    public static AccountInfo getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to threads
        // that skip the lock.
        if (instance == null) {
            synchronized (AccountInfo.class) {
                if (instance == null) {
                    instance = new AccountInfo(AppContextHolder.INSTANCE.context);
                }
            }
        }
        return instance;
    }

    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        // mediaDir must be set first, since makeDir resolves each name under it.
        mediaDir = new File(context.getFilesDir(), "Media");
        imagesDir = makeDir("Images");
        audioDir = makeDir("Audio");
        gifsDir = makeDir("Animated Gifs");
        videosDir = makeDir("Video");
        // Set last; later calls return at once without touching storage.
        initialized = true;
    }

    public File getDocumentsDir() {
        return mediaSubDir("Documents");
    }

    public File getStickersDir() {
        return mediaSubDir("Stickers");
    }

    public File getVoiceNotesDir() {
        return mediaSubDir("Voice Notes");
    }

    /** A file of the given name in the app's cache folder. */
    public File getTempFile(String name) {
        return new File(context.getCacheDir(), name);
    }

    private File mediaSubDir(String name) {
        // Ensures mediaDir is set before it serves as the parent folder.
        initialize();
        return makeDir(name);
    }

    private File makeDir(String name) {
        File dir = new File(mediaDir, name);
        // The mkdirs result is not checked; the folder is returned whether it was made now or
        // already existed.
        dir.mkdirs();
        return dir;
    }
}

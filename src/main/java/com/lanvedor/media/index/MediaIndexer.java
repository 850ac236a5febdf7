/*
 * Holds the state shared by the media indexing classes: root directories with their default media
 * types, the scan time window, the sorted queue of files awaiting hashing, the hash pool and a
 * single-thread executor for result callbacks. MediaIndexScanTask fills and drains the queue, and
 * notifyIfIdle reports to index listeners once no hash task remains.
 */
package com.lanvedor.media.index;

import android.util.Pair;

import com.lanvedor.AccountInfo;
import com.lanvedor.NetworkStateChecker;
import com.lanvedor.util.BackgroundExecutor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MediaIndexer {
    /**
     * One thread, so save and error callbacks for different files run one at a time.
     */
    final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Each pair is a root directory and the media type byte given to every file found beneath it.
     */
    final List<Pair<File, Byte>> pendingFiles = new ArrayList<>();
    final MediaIndex index;

    // Newest files first; equal times are ordered by file, descending.
    final TreeSet<PendingFile> scanQueue = new TreeSet<>((lhs, rhs) -> {
        if (rhs.lastModified == lhs.lastModified) {
            return rhs.file.compareTo(lhs.file);
        }
        // Example: a file modified at 200 sorts before one modified at 100; 0 comes back only for
        // the same time and an equal file, which TreeSet then treats as a duplicate.
        return rhs.lastModified < lhs.lastModified ? -1 : rhs.lastModified == lhs.lastModified ? 0 : 1;
    });
    public volatile long scanStartTime = 64092211200000L;
    volatile long lastScanTime = 64092211200000L;
    public volatile boolean scanning = false;
    public final BackgroundExecutor storage;
    public static volatile MediaIndexer instance;
    public final MediaHashExecutor hashExecutor;

    public MediaIndexer(NetworkStateChecker stateChecker, BackgroundExecutor exe, AccountInfo fileStorage, MediaIndex mediaIndex) {
        this.storage = exe;
        this.index = mediaIndex;
        this.hashExecutor = new MediaHashExecutor(stateChecker);

        if (!fileStorage.initialized) {
            fileStorage.initialize();
        }
        this.pendingFiles.add(Pair.create(fileStorage.imagesDir, (byte) 1));

        if (!fileStorage.initialized) {
            fileStorage.initialize();
        }
        this.pendingFiles.add(Pair.create(fileStorage.audioDir, (byte) 2));

        this.pendingFiles.add(Pair.create(fileStorage.getDocumentsDir(), (byte) 9));
        this.pendingFiles.add(Pair.create(fileStorage.getStickersDir(), (byte) 20));

        if (!fileStorage.initialized) {
            fileStorage.initialize();
        }
        this.pendingFiles.add(Pair.create(fileStorage.gifsDir, (byte) 13));

        this.pendingFiles.add(Pair.create(fileStorage.getVoiceNotesDir(), (byte) 2));

        if (!fileStorage.initialized) {
            fileStorage.initialize();
        }
        this.pendingFiles.add(Pair.create(fileStorage.videosDir, (byte) 3));
    }

    static List<File> listFilesRecursive(File file, FileFilter filter, int maxRecursionDepth) {
        // Zero or negative depth stops the descent with an empty list.
        if (maxRecursionDepth <= 0) {
            return Collections.emptyList();
        }
        List<File> files = new ArrayList<>();

        // Directories always pass so the walk can descend into them; a null from listFiles, as for
        // a non-directory or an I/O error, gives an empty list.
        File[] subFiles = file.listFiles((f -> {
            return f.isDirectory() || filter.accept(f);
        }));

        if (subFiles != null) {
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    files.addAll(listFilesRecursive(subFile, filter, maxRecursionDepth - 1));
                } else if (subFile.isFile()) {
                    files.add(subFile);
                }
            }
        }

        return files;
    }

    final void notifyIfIdle() {
        if (this.hashExecutor.tasks.size() == 0) {
            if (this.scanning) {
                for (MediaIndexListener listener : this.index.listeners) {
                    listener.onIndexingIdle();
                }
            }
        }
    }

    static final boolean isModifiedBetween(long startTime, long endTime,
        File file) {
        // Both bounds are inclusive: start 100 and end 200 accept 100 and 200 but reject 201.
        return startTime <= file.lastModified() && file.lastModified() <= endTime;
    }
}

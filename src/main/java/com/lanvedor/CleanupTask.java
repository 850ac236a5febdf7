/*
 * Storage cleanup that runs under a wake lock. It first calls StorageFormatter.deleteOlderThan on
 * the temp directory with a seven-day age. It then trims the media thumbnail folder by deleting
 * files in CLEANUP_ORDER until the remaining ones pass the recency and size test. On success it
 * reports completion to the AlarmService. The finally block releases the wake lock even if a step
 * throws.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.os.PowerManager;

import com.lanvedor.core.StorageStats;
import com.lanvedor.util.FileComparators;
import com.lanvedor.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CleanupTask implements Runnable {
    private final AlarmService alarmService;
    private final PowerManager.WakeLock wakeLock;

    CleanupTask(AlarmService alarmService, PowerManager.WakeLock wakeLock) {
        this.alarmService = alarmService;
        this.wakeLock = wakeLock;
    }

    @Override
    public final void run() {
        AlarmService alarmService = this.alarmService;
        PowerManager.WakeLock wakeLock = this.wakeLock;
            try {
                // 604800000 ms is 7 days (7 × 24 × 3600 × 1000); the same constant is the recency
                // limit in the loop below.
                StorageFormatter.deleteOlderThan(alarmService.fileStore.getTempDir(),
                        604800000L);
                // delete old media thumbnails.
                final File thumbsDir = alarmService.fileStore.mediaFolders.getFolder(".Thumbs");
                final File[] thumbsFiles = thumbsDir.listFiles();
                // listFiles returns null when the folder is missing or unreadable, and in that
                // case thumbnail cleanup is skipped entirely.
                if (thumbsFiles != null) {
                    int thumbsFilesCount = thumbsFiles.length;
                    long directoryLengthBeforeCleanup = 0L;
                    for (int x = 0; x < thumbsFilesCount; x++) {
                        directoryLengthBeforeCleanup += thumbsFiles[x].length();
                    }
                    if (directoryLengthBeforeCleanup > 0L) {
                        final List<File> files = new ArrayList<File>(Arrays.asList(thumbsFiles));
                        Collections.sort(files, FileComparators.CLEANUP_ORDER);
                        long storageAvailableBeforeCleanup = StorageStats.getAvailableBytes();
                        final long now = System.currentTimeMillis();
                        for (File thumbsFile : files) {
                            final long lastModified = thumbsFile.lastModified();
                            // stop once the file is recent and the folder is small enough
                            if (now - lastModified < 604800000L && directoryLengthBeforeCleanup <= 20000000L
                                    && (directoryLengthBeforeCleanup <= 2000000L || 50000000L <=
                                    storageAvailableBeforeCleanup || storageAvailableBeforeCleanup <= 0L)) {
                                // The loop stops when the file is under 7 days old and the folder
                                // is at most 20,000,000 bytes, and at least one of these holds:
                                // the folder is at most 2,000,000 bytes, free space is at least
                                // 50,000,000 bytes, or free space is reported as ≤ 0. Example:
                                // with a 5,000,000-byte folder and 10,000,000 bytes free, none of
                                // the three holds, so even recent files are deleted until the
                                // folder drops to 2,000,000.
                                break;
                            }
                            final long fileLength = thumbsFile.length();
                            Log.i("cleanup/" + thumbsFile.getName() + ":" + now + " - " + lastModified + " fileLength=" + fileLength + " directoryLengthBeforeCleanup=" + directoryLengthBeforeCleanup + " storageAvailableBeforeCleanup=" + storageAvailableBeforeCleanup);
                            if (!thumbsFile.delete()) {
                                Log.i("cleanup/failed to delete " + thumbsFile.getName());
                            } else {
                                // The running totals change only after a successful delete, so the
                                // stop test sees the real folder size and free space after each
                                // removal.
                                directoryLengthBeforeCleanup -= fileLength;
                                storageAvailableBeforeCleanup += fileLength;
                            }
                        }
                    }
                }
                AlarmService.onCleanupFinished(alarmService);
            } finally {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
    }
}

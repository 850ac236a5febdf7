/*
 * Scans each root directory for files modified within the indexer's time window and queues those
 * the index does not yet know. It then submits every queued file for hashing, with save and error
 * callbacks on the indexer's single-thread executor. Both steps hold the scanQueue lock, so
 * concurrent scans do not interleave their queue changes.
 */
package com.lanvedor.media.index;

import android.util.Pair;

import com.lanvedor.async.ResultFuture;

import java.io.File;
import java.util.List;

/**
 * Scans the pending paths for files to add to the media index.
 */

public final class MediaIndexScanTask implements Runnable {

  private final MediaIndexer indexer;

  public MediaIndexScanTask(MediaIndexer indexer) {
    this.indexer = indexer;
  }

  @Override
  public final void run() {
    final MediaIndexer indexer = this.indexer;

    // Step 1. Find what changed.
    synchronized (indexer.scanQueue) {

      // Times are read once so every root in this pass uses the same window.
      final long localStartTime = indexer.scanStartTime;
      final long localLastScanTime = indexer.lastScanTime;

      for (final Pair<File, Byte> rootAndDefaultMediaType : indexer.pendingFiles) {
        // Depth 3 reaches files in the root and up to two directory levels below it.
        final List<File> fileList = MediaIndexer.listFilesRecursive(rootAndDefaultMediaType.first,

                file -> MediaIndexer.isModifiedBetween(localStartTime, localLastScanTime, file),
                3);

        for (final File file : fileList) {
          boolean isCached = false;
          final MediaIndex index = indexer.index;
          final File cacheResult = index.entriesByFile.get(file);

          if (cacheResult == null) {
            final List<MediaIndexEntry> results = index.database.queryByFile(file);

            // A database hit fills both caches from the first row, so later scans find the file
            // without a query.
            if (results.size() > 0) {
              final MediaIndexEntry entry = results.get(0);
              index.entriesByFile.put(entry.file, entry.file);
              index.entriesByHash.put(entry.fileHash, entry);
              isCached = true;
            }
          } else {
            isCached = true;
          }

          if (!isCached) {
            // The queue orders by modification time and file, so the same file with the same time
            // is queued only once.
            indexer.scanQueue.add(new PendingFile(file, rootAndDefaultMediaType.second,
                    file.lastModified()));
          }
        }
      }

      indexer.lastScanTime = localStartTime;
    }

    // Step 2. Figure out file hashes.
    synchronized (indexer.scanQueue) {
      for (final PendingFile pendingFile : indexer.scanQueue) {
        final MediaHashTask computeHashTask = (MediaHashTask) indexer.hashExecutor.submit(pendingFile,
               null);
        final ResultFuture resultFuture = computeHashTask;

        resultFuture.addSuccessCallback(new MediaIndexSaveCallback(indexer, pendingFile),
                indexer.executor);
        resultFuture.addFailureCallback(new MediaIndexErrorCallback(indexer, pendingFile),
                indexer.executor);
      }

      indexer.scanQueue.clear();

      // Notify listeners if no hash task is pending.
      indexer.notifyIfIdle();
    }
  }
}

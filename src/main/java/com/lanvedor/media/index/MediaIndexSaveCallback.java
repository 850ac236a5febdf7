/*
 * Runs after a file's hash is computed. It records the file under that hash in both MediaIndex
 * caches and in media_files, then tells each index listener, and finally lets the indexer report
 * idleness.
 */
package com.lanvedor.media.index;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.lanvedor.util.Log;
import com.lanvedor.util.ResultCallback;

final class MediaIndexSaveCallback implements ResultCallback {
  private final MediaIndexer indexer;
  private final PendingFile entry;

  MediaIndexSaveCallback(MediaIndexer indexer, PendingFile entry) {
    this.indexer = indexer;
    this.entry = entry;
  }

  @Override
  public final void onResult(Object hashResult) {
    final MediaIndexer indexer = this.indexer;
    final PendingFile entry = this.entry;

    final MediaHashTask.MediaHashResult mediaHashResult = (MediaHashTask.MediaHashResult) hashResult;

    final MediaIndex index = indexer.index;
    final MediaIndexEntry newEntry = new MediaIndexEntry(entry.file,
            mediaHashResult.hash, entry.mediaType);
    // Caches are filled before the insert, so if the insert throws, the entry stays cached while
    // listeners and notifyIfIdle are skipped.
    index.entriesByHash.put(newEntry.fileHash, newEntry);
    index.entriesByFile.put(newEntry.file, newEntry.file);
    final MediaIndexDb database = index.database;
    try {
      database.mediaFiles.getWritableDb()
              .execSQL("INSERT INTO media_files(file, media_wa_type, file_hash) VALUES (?, ?, ?)",
              new String[]{newEntry.file.getAbsolutePath(), String.valueOf(newEntry.mediaType), newEntry.fileHash});
    } catch (SQLiteDatabaseCorruptException e) {
      Log.e("mediafiledbhelper/save", e);
      throw e;
    } catch (RuntimeException | Error e) {
      Log.e("mediafiledbhelper/save", e);
      throw e;
    }

    for (final MediaIndexListener listener : index.listeners) {
      listener.onEntryIndexed(newEntry);
    }

    indexer.notifyIfIdle();
  }
}

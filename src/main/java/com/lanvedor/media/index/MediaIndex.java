/*
 * A lazily created singleton that fronts MediaIndexDb with two 100-entry LRU caches, one keyed by
 * hash and one used as a set of known files, and holds the listeners told about new entries.
 */
package com.lanvedor.media.index;

import android.util.LruCache;

import com.lanvedor.media.data.MediaFileDbHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaIndex {
  private static volatile MediaIndex instance;
  final MediaIndexDb database;
  final LruCache<String, MediaIndexEntry> entriesByHash = new LruCache<>(100);
  final LruCache<File, File> entriesByFile = new LruCache<>(100);

  public final CopyOnWriteArrayList<MediaIndexListener> listeners =
          new CopyOnWriteArrayList<>();

  private MediaIndex(MediaFileDbHelper mediaFileDbHelper) {
    this.database = new MediaIndexDb(mediaFileDbHelper);
  }

  public static MediaIndex getInstance() {
    // Double-checked locking: the volatile field makes a fully built instance visible to threads
    // that skip the lock.
    if (instance == null) {
      synchronized (MediaIndex.class) {
        if (instance == null) {
          instance = new MediaIndex(MediaFileDbHelper.getInstance());
        }
      }
    }
    return instance;
  }

  public final MediaIndexEntry findByHash(String hash) {
    // On a miss, every row with this hash marks its file as known, but only the first row is
    // cached under the hash; no rows yields null.
    if (entriesByHash.get(hash) != null) {
      return entriesByHash.get(hash);
    } else {
      final List<MediaIndexEntry> results = database.queryByHash(hash);

      if (results.size() > 0) {
        for (MediaIndexEntry entry : results) {
          entriesByFile.put(entry.file, entry.file);
        }
        final MediaIndexEntry entry = results.get(0);
        entriesByHash.put(entry.fileHash, entry);
        return entry;
      }
    }

    return null;
  }
}

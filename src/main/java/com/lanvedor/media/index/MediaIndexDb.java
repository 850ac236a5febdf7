/*
 * Reads media_files rows by path or by hash and turns each into a MediaIndexEntry, skipping rows
 * whose file or hash is null. Both queries handle the cursor the same way: walk it from the first
 * row, close it on success, and on an exception close it too before rethrowing. An empty result
 * yields an empty list, never null.
 */
package com.lanvedor.media.index;

import android.database.Cursor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lanvedor.media.data.MediaFileDbHelper;
import com.lanvedor.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaIndexDb {

    final MediaFileDbHelper mediaFiles;

    public MediaIndexDb(MediaFileDbHelper mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    /**
     * Column indexes follow the SELECT order file, media_wa_type, file_hash, so index 1 is the
     * type and index 2 the hash.
     */
    private static MediaIndexEntry readEntry(Cursor cursor) {
        final String file = cursor.getString(0);
        final String hash = cursor.getString(2);
        // The int is narrowed to a byte that keeps its low eight bits; 300 would read back as 44.
        final byte mediaType = (byte) cursor.getInt(1);

        if (file != null && hash != null) {
            return new MediaIndexEntry(new File(file), hash, mediaType);
        } else {
            // Rows with a null path or hash are logged and reported as null, and both query loops
            // drop them.
            Log.e("mediafiledbhelper/entry/from_cursor/null data: file=" + file + " hash=" + hash);
            return null;
        }
    }

    public final List<MediaIndexEntry> queryByFile(File file) {
        List<MediaIndexEntry> list = new ArrayList<>();

        try {
            final Cursor cursor = mediaFiles.getReadableDb().rawQuery("SELECT file, media_wa_type, file_hash FROM " +
                    "media_files WHERE file=?", new String[]{file.getAbsolutePath()});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            final MediaIndexEntry entry = readEntry(cursor);
                            if (entry != null) {
                                list.add(entry);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable2) {
                        // A failure while closing is attached to the original exception as
                        // suppressed, so the first error is the one rethrown.
                        ThrowableExtension.addSuppressed(throwable, throwable2);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            throw th;
        }
        return list;
    }

    public final List<MediaIndexEntry> queryByHash(String hash) {
        List<MediaIndexEntry> list = new ArrayList<>();

        try {
            final Cursor cursor = mediaFiles.getReadableDb().rawQuery("SELECT file, media_wa_type, file_hash FROM" +
                    " media_files WHERE file_hash=?", new String[]{hash});
            if (cursor != null) {

                try {
                    if (cursor.moveToFirst()) {
                        do {
                            final MediaIndexEntry entry = readEntry(cursor);
                            if (entry != null) {
                                list.add(entry);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable2) {
                        ThrowableExtension.addSuppressed(throwable, throwable2);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            throw th;
        }
        return list;
    }
}

/*
 * Checks that starting the media index scans the account's media folders into the media_files
 * table, and that MediaIndex can then find each entry by content hash. Each test writes real files
 * under the account's folders and calls StartupTask.startMediaIndex. It then polls through
 * awaitEntry until the row for a hash appears or ten seconds pass. The second test expects a file
 * three folders below the documents folder to be left out, while one a single folder down is
 * indexed with media type 9.
 */
package com.lanvedor.media.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.lanvedor.AccountInfo;
import com.lanvedor.AppTestBase;
import com.lanvedor.StartupTask;
import com.lanvedor.media.data.MediaFileDbHelper;
import com.lanvedor.util.MediaFileUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaIndexScanTest extends AppTestBase {
    /**
     * Writes content as UTF-8 into dir/name, replacing any existing file, and returns the file so
     * its hash can be taken before the scan runs.
     */
    private static File write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Polls media_files every 20 ms, for at most 10 s, for a row with this hash. findByHash is
     * asked only once that row exists, so a scan still in progress is not mistaken for a missing
     * entry; on timeout it returns null.
     */
    private static MediaIndexEntry awaitEntry(String hash) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Cursor rows = MediaFileDbHelper.getInstance().getReadableDb().rawQuery("SELECT file FROM media_files WHERE file_hash=?", new String[]{hash});
            try {
                if (rows.getCount() > 0) {
                    return MediaIndex.getInstance().findByHash(hash);
                }
            } finally {
                // Closed in finally so every poll releases its cursor, even when getCount or
                // findByHash throws.
                rows.close();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theStartScanIndexesAPictureThatIsThenFoundByItsHash() throws Exception {
        AccountInfo folders = AccountInfo.getInstance();
        folders.initialize();
        File picture = write(folders.imagesDir, "IMG-1.jpg", "picture bytes");
        // The hash is taken from the file on disk before the scan, and it is the key that both
        // awaitEntry and findByHash look up.
        String hash = MediaFileUtils.computeFileHash(picture);

        // The app's start on a new process scans the media folders.
        StartupTask.startMediaIndex();

        MediaIndexEntry entry = awaitEntry(hash);
        assertNotNull(entry);
        assertEquals(picture, entry.file);
        assertEquals(1, entry.mediaType);
    }

    @Test
    public void aFileInAFolderTooDeepIsNotIndexed() throws Exception {
        File deep = new File(AccountInfo.getInstance().getDocumentsDir(), "a/b/c");
        // mkdirs also creates a and a/b, so the folder for the shallow file already exists when it
        // is written.
        deep.mkdirs();
        File tooDeep = write(deep, "too-deep.pdf", "deep document");
        File shallow = write(new File(AccountInfo.getInstance().getDocumentsDir(), "a"), "doc.pdf", "shallow document");

        StartupTask.startMediaIndex();

        MediaIndexEntry entry = awaitEntry(MediaFileUtils.computeFileHash(shallow));
        assertNotNull(entry);
        assertEquals(9, entry.mediaType);
        assertNull(MediaIndex.getInstance().findByHash(MediaFileUtils.computeFileHash(tooDeep)));
    }
}

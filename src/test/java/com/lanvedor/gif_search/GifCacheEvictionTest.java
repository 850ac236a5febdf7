/*
 * Fills the GIF cache one entry past its MAX_ITEMS limit and checks that the first entry put in is
 * evicted. After eviction its lookup returns null and its file is gone from disk, while the second
 * entry is still found with its file in place.
 */
package com.lanvedor.gif_search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvedor.AppTestBase;

import org.junit.Test;

import java.io.File;

public class GifCacheEvictionTest extends AppTestBase {
    @Test
    public void theOldestGifLeavesTheCacheAndItsFileIsDeleted() throws Exception {
        GifCacheManager cache = GifCacheManager.getInstance();
        File first = null;
        // The loop runs MAX_ITEMS + 1 times because of <=, so exactly one put goes over the limit;
        // with a limit of 3, URLs evict0 to evict3 are stored.
        for (int i = 0; i <= GifCacheManager.MAX_ITEMS; i++) {
            String url = "https://127.0.0.1/media/evict" + i + ".gif";
            File file = cache.fileFor(url);
            // createNewFile returns false when the file is left over from an earlier run, so the
            // assert accepts either that or a fresh file.
            assertTrue(file.createNewFile() || file.exists());
            cache.put(url, file);
            if (i == 0) {
                first = file;
            }
        }
        // The deletion is polled for up to ten seconds rather than checked at once, so the file
        // may be removed off the test thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (first.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        assertFalse(first.exists());
        assertNull(cache.get("https://127.0.0.1/media/evict0.gif"));
        assertTrue(cache.get("https://127.0.0.1/media/evict1.gif").exists());
    }
}

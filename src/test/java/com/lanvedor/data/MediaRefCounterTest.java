/*
 * Checks that MediaRefCounter.updateRefCount subtracts from a stored count and returns the result,
 * and that a count taken below zero reads back as 0.
 */
package com.lanvedor.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.lanvedor.AppTestBase;

import org.junit.Test;

public class MediaRefCounterTest extends AppTestBase {
    @Test
    public void countsGoDownAndTheRowGoesAtZero() {
        ContentValues row = new ContentValues();
        row.put("path", "Media/a.jpg");
        row.put("ref_count", 7);
        // Seeds the row straight through the writable connection, with a starting count of 7.
        StorageContext.getInstance().connectionProvider.getWritableConnection().insert("media_refs", null, row);

        MediaRefCounter counter = MediaRefCounter.getInstance();
        // 7 - 2 = 5, both returned and stored.
        assertEquals(5, counter.updateRefCount("Media/a.jpg", 2));
        assertEquals(5, counter.getRefCount("Media/a.jpg"));
        // 5 - 6 gives -1, which the call returns, while getRefCount then reads 0.
        assertEquals(-1, counter.updateRefCount("Media/a.jpg", 6));
        assertEquals(0, counter.getRefCount("Media/a.jpg"));
    }
}

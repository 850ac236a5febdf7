/*
 * Writes a garbage file where a database would go and opens it through SQLiteDatabase with a
 * CorruptionHandler. It then checks that a working SQLite file stands in its place and that the
 * handler logged the file under the "lanvedor" tag.
 */
package com.lanvedor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.lanvedor.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CorruptionHandlerTest extends AppTestBase {
    @Test
    public void aCorruptFileIsReplacedByANewDatabase() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("broken.db");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 512 copies of a 15-byte text make 7680 bytes with no SQLite header.
            for (int i = 0; i < 512; i++) {
                out.write("not a database ".getBytes());
            }
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY, new CorruptionHandler(file));
        // This table creation must succeed on the file as it is now, and the close afterwards
        // leaves a real header on disk.
        db.execSQL("CREATE TABLE t (x INTEGER)");
        db.close();
        // 15 bytes is the SQLite header text "SQLite format 3" without its trailing zero byte.
        byte[] header = new byte[15];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(header);
        }
        assertEquals("SQLite format 3", new String(header));
        assertTrue(ShadowLog.getLogsForTag("lanvedor").stream().anyMatch(item -> item.msg.equals("msgstore/corrupt " + file)));
    }
}

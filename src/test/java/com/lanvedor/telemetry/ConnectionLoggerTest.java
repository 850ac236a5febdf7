/*
 * Checks the binary event log of the process-wide ConnectionLogger. A connect and a disconnect are
 * appended to its file as records, each a 4-byte big-endian length followed by a serialized
 * ConnectionEvent; the records are read back, reparsed and compared field by field. The file
 * outlives single tests, so reading starts at the file length taken before the two calls.
 */
package com.lanvedor.telemetry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.AppTestBase;
import com.lanvedor.core.AppContextHolder;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ConnectionLoggerTest extends AppTestBase {
    @Test
    public void connectAndDisconnectAreWrittenAsRecordsThatParseBack() throws Exception {
        ConnectionLogger logger = ConnectionLogger.getInstance();
        File file = eventsFile();
        long before = file.length();
        logger.onConnected(true);
        logger.onDisconnected();

        List<ConnectionEvent> events = new ArrayList<>();
        try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
            input.skipBytes((int) before);
            while (input.available() > 0) {
                byte[] record = new byte[input.readInt()];
                input.readFully(record);
                ConnectionEvent event = ConnectionEvent.DEFAULT_INSTANCE.c().parseFrom(record);
                // Parsing and writing again gives the same bytes.
                assertArrayEquals(record, event.toByteArray());
                events.add(event);
            }
        }
        assertEquals(2, events.size());
        ConnectionEvent connect = events.get(0);
        ConnectionEvent disconnect = events.get(1);
        assertTrue(connect.retry);
        // Bit 32 of bitField0 is clear on the connect record and set on the disconnect record,
        // which is also the one expected to carry a duration and the device model.
        assertEquals(0, connect.bitField0 & 32);
        assertEquals(32, disconnect.bitField0 & 32);
        assertTrue(disconnect.durationMs >= 0);
        assertFalse(disconnect.retry);
        assertTrue(disconnect.timestamp >= connect.timestamp);
        assertEquals(android.os.Build.MODEL, disconnect.getDeviceInfo().model);
    }

    /** The file of the process's logger, which keeps the context it was made with. */
    public static File eventsFile() throws Exception {
        // Reads the logger's private context by reflection, because the singleton keeps the
        // context it was first made with, which may belong to an earlier test's application; the
        // file lives in that context's files directory.
        java.lang.reflect.Field context = ConnectionLogger.class.getDeclaredField("context");
        context.setAccessible(true);
        return new File(((android.content.Context) context.get(ConnectionLogger.getInstance())).getFilesDir(), ConnectionLogger.FILE_NAME);
    }
}

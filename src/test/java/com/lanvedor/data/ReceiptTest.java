/*
 * Tests how per-recipient receipts for a sent group or broadcast message fill the receipts table
 * and set the message's overall status. receipt posts a TargetStatusUpdateTask straight to the
 * data thread's handler and then settles both loopers. Its callback adds each overall status the
 * task reports to told, which tells a real change apart from a receipt that changed nothing.
 * receiptRow reads one recipient's delivery and read timestamps.
 */
package com.lanvedor.data;

import static com.lanvedor.data.MessageStoreTest.message;
import static com.lanvedor.data.MessageStoreTest.settle;
import static com.lanvedor.data.MessageStoreTest.storedStatus;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.lanvedor.AppTestBase;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReceiptTest extends AppTestBase {
    final List<Integer> told = new ArrayList<>();

    void receipt(ProtocolMessage message, String from, int status, long time) {
        DataConfig.instance.handler.post(new TargetStatusUpdateTask(MessageStatusUpdater.getInstance(), message.key, from, status, time,
                update -> told.add(((MessageStatusUpdater.StatusUpdate) update).status)));
        settle();
    }

    static String receiptRow(ProtocolMessage message, String from) {
        Cursor c = StorageContext.getInstance().connectionProvider.getConnection().rawQuery(
                "SELECT receipt_device_timestamp, read_device_timestamp FROM receipts WHERE key_remote_jid=? AND key_id=? AND remote_resource=?",
                new String[]{message.key.remoteJid.rawString, message.key.id, from});
        try {
            c.moveToNext();
            // Concatenation turns a null column into the text "null", so an unset read time shows
            // as "11,null".
            return c.getString(0) + "," + c.getString(1);
        } finally {
            c.close();
        }
    }

    @Test
    public void groupReceiptsRecomputeTheOverallStatus() {
        JidFactory jids = JidFactory.getInstance();
        ProtocolMessage sent = message("5000@g.us", true, "group-1", 4);
        sent.recipients = Arrays.asList(jids.fromString("201@user.lan"), jids.fromString("202@user.lan"));
        MessageStore.getInstance().insertMessage(sent);

        // With two recipients, one delivery at 5 leaves the message at 4; the overall status rises
        // to 5 only once the second recipient reaches it.
        receipt(sent, "201@user.lan", 5, 11L);
        assertEquals(4, storedStatus(sent.key));
        assertEquals("11,null", receiptRow(sent, "201@user.lan"));
        receipt(sent, "202@user.lan", 5, 12L);
        assertEquals(5, storedStatus(sent.key));
        receipt(sent, "201@user.lan", 13, 13L);
        // A later 5 from a recipient already at 13 changes neither timestamp: the row stays
        // "11,13", not "14,13".
        receipt(sent, "201@user.lan", 5, 14L);
        assertEquals("11,13", receiptRow(sent, "201@user.lan"));
        assertEquals(5, storedStatus(sent.key));
        receipt(sent, "202@user.lan", 13, 15L);
        assertEquals(13, storedStatus(sent.key));
        // Of five receipts, told holds only the two that changed the overall status: 5, then 13.
        assertEquals(Arrays.asList(5, 13), told);
    }

    @Test
    public void broadcastReceiptsLandOnTheRecipientsCopies() {
        JidFactory jids = JidFactory.getInstance();
        ProtocolMessage sent = message("77@broadcast", true, "list-1", 4);
        sent.recipients = Arrays.asList(jids.fromString("301@user.lan"), jids.fromString("302@user.lan"));
        MessageStore.getInstance().insertMessage(sent);

        receipt(sent, "301@user.lan", 5, 21L);
        // The receipt updates the copy keyed by the recipient's jid with the same id. The list
        // message waits at 4 until both recipients reach 5.
        assertEquals(5, storedStatus(new ProtocolMessage.MessageKey(jids.fromString("301@user.lan"), true, "list-1")));
        assertEquals(4, storedStatus(sent.key));
        receipt(sent, "302@user.lan", 5, 22L);
        assertEquals(5, storedStatus(sent.key));
        assertEquals(Arrays.asList(5), told);
    }
}

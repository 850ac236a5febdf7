/*
 * Tests inserting messages into MessageStore and moving their status with MessageStatusUpdater,
 * while a MessageObserver on MessageNotifier records callbacks for each test. Status updates are
 * asynchronous, so a test calls settle before it reads the database or events. settle idles the
 * data thread's looper before the main one, because work there posts on to the main thread.
 * storedStatus reads the status column straight from the messages table. message, settle and
 * storedStatus are static so ReceiptTest can reuse them.
 */
package com.lanvedor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.lanvedor.AppTestBase;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MessageStoreTest extends AppTestBase {
    /**
     * Entries read "added <id>" or "status <id> <new status>".
     */
    final List<String> events = new ArrayList<>();
    final MessageObserver observer = new MessageObserver() {
        @Override
        public void onMessageAdded(ProtocolMessage message) {
            events.add("added " + message.key.id);
        }

        @Override
        public void onMessageStatusChanged(ProtocolMessage message, int oldStatus) {
            events.add("status " + message.key.id + " " + message.status);
        }
    };

    @Before
    public void register() {
        MessageNotifier.INSTANCE.register(observer);
    }

    @After
    public void unregister() {
        MessageNotifier.INSTANCE.unregister(observer);
    }

    static ProtocolMessage message(String jid, boolean fromMe, String id, int status) {
        // Every test message gets timestamp 1000, so only the key tells them apart.
        ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(JidFactory.getInstance().fromString(jid), fromMe, id), 1000L);
        message.status = status;
        return message;
    }

    /** Runs what was posted to the data thread, then what it posted to the main thread. */
    static void settle() {
        shadowOf(DataConfig.instance.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int storedStatus(ProtocolMessage.MessageKey key) {
        Cursor c = StorageContext.getInstance().connectionProvider.getConnection().rawQuery(
                "SELECT status FROM messages WHERE key_remote_jid=? AND key_id=?", new String[]{key.remoteJid.rawString, key.id});
        try {
            // Gives -1 when no row has that jid and id.
            return c.moveToNext() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void storedMessageIsReadBackAndItsStatusAdvances() {
        ProtocolMessage sent = message("100@user.lan", true, "store-1", 1);
        sent.setText("hello");
        assertTrue(MessageStore.getInstance().insertMessage(sent));
        // A second insert with the same jid, fromMe and id is refused, and no second "added" event
        // follows, since index 1 holds the status event below.
        assertFalse(MessageStore.getInstance().insertMessage(message("100@user.lan", true, "store-1", 1)));
        assertEquals("added store-1", events.get(0));

        // At status 1 the sent message is pending; once moved to 4 it no longer is.
        List<ProtocolMessage> pending = MessageStore.getInstance().getPendingOutgoingMessages(0);
        assertEquals(1, pending.size());
        assertEquals(sent.key, pending.get(0).key);
        assertEquals("hello", pending.get(0).getText());

        List<ProtocolMessage> told = new ArrayList<>();
        // The callback receives the very object that was inserted, not one read back.
        MessageStatusUpdater.getInstance().updateStatusAsync(sent.key, 4, told::add);
        settle();
        assertEquals(4, storedStatus(sent.key));
        assertSame(sent, told.get(0));
        assertEquals("status store-1 4", events.get(1));
        assertTrue(MessageStore.getInstance().getPendingOutgoingMessages(0).isEmpty());
    }

    @Test
    public void statusOnlyMovesForwardAndPlayedIsForVoiceNotesOnly() {
        // All three messages start at 13.
        ProtocolMessage read = message("101@user.lan", true, "store-2", 13);
        MessageStore.getInstance().insertMessage(read);
        ProtocolMessage text = message("101@user.lan", false, "store-3", 13);
        MessageStore.getInstance().insertMessage(text);
        ProtocolMessage voice = message("101@user.lan", false, "store-4", 13);
        // Type 2 with origin 1 marks this incoming message as the only one whose status changes
        // below, from 13 to 9.
        voice.type = 2;
        voice.origin = 1;
        MessageStore.getInstance().insertMessage(voice);

        MessageStatusUpdater updater = MessageStatusUpdater.getInstance();
        // Null callbacks, so these updates report only through the observer.
        updater.updateStatusAsync(read.key, 5, null);
        updater.updateStatusAsync(text.key, 9, null);
        updater.updateStatusAsync(voice.key, 9, null);
        settle();
        // The update to 5 on the sent message and to 9 on the incoming text are both refused; each
        // stays at 13.
        assertEquals(13, storedStatus(read.key));
        assertEquals(13, storedStatus(text.key));
        assertEquals(9, storedStatus(voice.key));
        assertEquals("status store-4 9", events.get(events.size() - 1));
    }
}

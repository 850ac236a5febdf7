/*
 * Blocks the peer with the chat's block button and its confirmation dialog, then waits until the
 * ChatServer records the block. While the block holds, a message from the peer is acknowledged by
 * the server but must not reach this client. The same button then unblocks, and a second message
 * must arrive. At the end the store must hold only that second message, which shows the first was
 * dropped rather than delayed.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.app.AlertDialog;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Blocking a sender from the chat's banner puts them on the user's block list at the chat-server
 * stand-in, which passes nothing from them; the banner's unblock button takes them off again.
 */
public class BlockThroughServerTest extends PeerChatTestBase {
    @Test
    public void aBlockedSendersMessagesStayAwayUntilUnblocked() throws Exception {
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
        chat.findViewById(R.id.block_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Polls until the ChatServer lists the peer on user ME's block list, so the message below
        // is sent only after the block holds.
        MessagingConnectionTest.await("the block list at the server", () -> server.hasBlocked(MessagingConnectionTest.ME, peerJid.rawString));

        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.send("message", "to", MessagingConnectionTest.ME, "id", "B1", "type", "text");
            // Waiting for the server's ack ensures B1 has been handled, and dropped, before the
            // unblock is sent.
            peer.next("ack");
            ShadowLooper.idleMainLooper();
            // The same button toggles, and pressed again it asks the server to unblock without a
            // confirmation dialog.
            chat.findViewById(R.id.block_btn).performClick();
            MessagingConnectionTest.await("the unblock at the server", () -> !server.hasBlocked(MessagingConnectionTest.ME, peerJid.rawString));
            peer.send("message", "to", MessagingConnectionTest.ME, "id", "B2", "type", "text");
            MessagingConnectionTest.await("the message after the unblock", () -> !MessageStore.getInstance().getMessages(peerJid).isEmpty());
        }
        // Exactly one message, with id B2, so B1 never reached the store even after the unblock.
        assertEquals(1, MessageStore.getInstance().getMessages(peerJid).size());
        assertEquals("B2", MessageStore.getInstance().getMessages(peerJid).get(0).key.id);
    }
}

/*
 * Checks the chat row for messages deleted for everyone. peerSendsAndRevokes has the peer send a
 * text, waits until it is stored, then sends a "revoke" node naming it. It waits for the server to
 * record the client's acknowledgement before draining the transport's handler and idling the main
 * looper. The tests cover a revoke in an open chat, the same with the BegalRevoke preference set,
 * a revoke of an unknown id, and an own revoked message inserted directly into the store.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.conversationrow.ConversationRowRevoked;
import com.lanvedor.data.MessageStore;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.messages.RevokedMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The revoked row: a message whose sender deletes it for everyone (a "revoke" through the chat
 * server) turns into the fixed "deleted" text in the open chat, unless the mod keeps deleted
 * messages.
 */
public class ConversationRowRevokedTest extends PeerChatTestBase {
    /** The peer sends a text, then deletes it for everyone; returns once the revoke was handled. */
    private void peerSendsAndRevokes(String id) throws Exception {
        // The chat screen, where one is used, is opened before this runs, so the changes land in a
        // live list.
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", id), new ProtocolAttribute("type", "text")}, "meet at nine"));
            ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(peerJid, false, id);
            MessagingConnectionTest.await("the message stored", () -> MessageStore.getInstance().getMessage(key) != null);
            // The revoke carries its own id, the original id plus "-revoke", and names the message
            // to delete in its body.
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", id + "-revoke"), new ProtocolAttribute("type", "revoke")}, id));
            // the client acknowledges the revoke once it has handled it
            MessagingConnectionTest.await("the revoke acknowledged", () -> server.isAcknowledged(id + "-revoke"));
            // Drains the transport's handler so its work for the revoke has run before the main
            // looper is idled.
            MessagingConnectionTest.drain(transport.handler);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails unless the chat shows exactly one row, so a revoke must replace the message rather
     * than add to it.
     */
    private static View onlyRow(Conversation conversation) {
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void aMessageThePeerDeletesShowsTheRevokedRowInTheOpenChat() throws Exception {
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
        ShadowLooper.idleMainLooper();

        peerSendsAndRevokes("V1");

        View row = onlyRow(conversation);
        assertTrue(row instanceof ConversationRowRevoked);
        // The fixed text is wrapped in U+2060 on both sides, so the match must include those
        // characters.
        assertEquals("\u2060This message was deleted\u2060", text(row));
        // Incoming rows hide the status icon.
        assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());
        // the deleted-message icon leads the text (left, in a left-to-right layout)
        assertTrue(((TextView) row.findViewById(R.id.message_text)).getCompoundDrawables()[0] != null);
        ProtocolMessage stored = MessageStore.getInstance().getMessage(new ProtocolMessage.MessageKey(peerJid, false, "V1"));
        // The stored message changes too: its type becomes 15 and its text is dropped.
        assertEquals(15, stored.type);
        assertEquals(null, stored.getText());
    }

    @Test
    public void withKeepDeletedMessagesOnTheMessageStays() throws Exception {
        // commit writes the BegalRevoke flag before the chat opens, so the revoke is handled with
        // it set.
        RuntimeEnvironment.getApplication().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).edit().putBoolean("BegalRevoke", true).commit();
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
        ShadowLooper.idleMainLooper();

        peerSendsAndRevokes("V2");

        assertEquals("meet at nine", text(onlyRow(conversation)));
        // With the flag set, the stored message keeps type 0 as well as its text.
        assertEquals(0, MessageStore.getInstance().getMessage(new ProtocolMessage.MessageKey(peerJid, false, "V2")).type);
    }

    @Test
    public void aRevokeOfAMessageThatIsNotStoredChangesNothing() throws Exception {
        // No text is sent first, so V9 names a message the store does not have.
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", "V9-revoke"), new ProtocolAttribute("type", "revoke")}, "V9"));
            MessagingConnectionTest.await("the revoke acknowledged", () -> server.isAcknowledged("V9-revoke"));
        }
        // The revoke is still acknowledged, yet nothing is stored for the peer, not even a
        // placeholder.
        assertEquals(0, MessageStore.getInstance().getMessages(peerJid).size());
    }

    @Test
    public void anOwnRevokedMessageSaysSoAndShowsItsTick() {
        // Inserted straight into the store with the own-message flag true and status 5.
        RevokedMessage own = new RevokedMessage(new ProtocolMessage.MessageKey(peerJid, true, "V3"), 1000);
        own.status = 5;
        MessageStore.getInstance().insertMessage(own);

        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
        ShadowLooper.idleMainLooper();

        View row = onlyRow(conversation);
        assertEquals("\u2060You deleted this message\u2060", text(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());
        // At status 5 the status icon is the read-receipt drawable, checked by the resource it was
        // created from.
        assertEquals(R.drawable.message_got_read_receipt_from_target, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId());
    }
}

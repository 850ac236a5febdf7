/*
 * Checks group mentions in both directions against a chat server stub. The server's group holds
 * both this client and the peer, while GroupManager is given only the peer as participant, so the
 * peer is what the mention picker offers. Typing "hi @20" and picking the first entry sends "hi
 * @200" to the group, naming the peer in mentioned_jids. The peer then writes to the group with a
 * mention of this client. Its row must hold one MentionNameSpan, and both stored messages must
 * keep their mentioned jids.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.GroupManager;
import com.lanvedor.MentionNameSpan;
import com.lanvedor.MentionPickerView;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * A mention picked in a group goes out with the message, to the group's other members; a mention
 * of the user in a member's message shows as one in its row, and the chat list reads it.
 */
public class GroupMentionTest extends PeerChatTestBase {
    /**
     * Group jid on the "g.us" domain, used for both the server group and the chat screen.
     */
    private static final String GROUP = "15550009999-1600000000@g.us";

    @Test
    public void aPickedMentionGoesOutWithTheMessageAndAReceivedOneShowsAsAMention() throws Exception {
        Jid group = JidFactory.getInstance().fromString(GROUP);
        // The server relays group messages to these two members.
        server.createGroup(GROUP, new HashSet<>(Arrays.asList(MessagingConnectionTest.ME, MessagingConnectionTest.PEER)));
        // Only the peer is listed locally, so index 0 in the picker is the peer.
        GroupManager.getInstance().setParticipants(group, Collections.singletonList(peerJid));
        ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), group)).setup();
        Conversation conversation = chat.get();
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            ((EditText) conversation.findViewById(R.id.entry)).setText("hi @20");
            ((MentionPickerView) conversation.findViewById(R.id.mention_picker)).performItemClick(null, 0, 0);
            // Sending happens while the peer client is connected, so peer.next can read the
            // relayed message.
            conversation.findViewById(R.id.send).performClick();

            // The peer receives it from the group jid, with this client as participant.
            ProtocolNode sent = peer.next("message");
            assertEquals(GROUP, sent.getAttribute("from", null));
            assertEquals(MessagingConnectionTest.ME, sent.getAttribute("participant", null));
            // Picking the entry completes the typed "@20" to "@200" in the text that goes out.
            assertEquals("hi @200", sent.getDataString());
            assertEquals(MessagingConnectionTest.PEER, sent.getAttribute("mentioned_jids", null));

            // The reply is addressed to the group and names this client in mentioned_jids.
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", GROUP), new ProtocolAttribute("id", "M2"),
                    new ProtocolAttribute("type", "text"), new ProtocolAttribute("mentioned_jids", MessagingConnectionTest.ME)}, "ask @100 now"));
            ListView list = conversation.findViewById(R.id.conversation_list);
            // Waits for two rows: this client's sent message and the member's reply.
            MessagingConnectionTest.await("the member's message", () -> {
                ShadowLooper.idleMainLooper();
                return list.getChildCount() == 2;
            });
        }
        // Row 1 is the member's reply.
        Spanned shown = (Spanned) ((TextView) ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(1).findViewById(R.id.message_text)).getText();
        MentionNameSpan[] names = shown.getSpans(0, shown.length(), MentionNameSpan.class);
        assertEquals(1, names.length);
        // The span covers only "100", not the "@" before it.
        assertEquals("100", shown.subSequence(shown.getSpanStart(names[0]), shown.getSpanEnd(names[0])).toString());
        // both are stored with their mentions, which the chat list's preview reads
        assertEquals(Collections.singletonList(peerJid), MessageStore.getInstance().getMessages(group).get(0).getMentionedJids());
        // Index 0 is the sent message and index 1 the reply, each stored with its own mention
        // list.
        assertEquals(Collections.singletonList(JidFactory.getInstance().fromString(MessagingConnectionTest.ME)), MessageStore.getInstance().getMessages(group).get(1).getMentionedJids());
        chat.pause().stop().destroy();
    }
}

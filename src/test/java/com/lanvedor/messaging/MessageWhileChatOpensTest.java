package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** D1/B3: a message stored while its chat opens, whose store notice reaches the main thread after the chat read it, shows once. */
public class MessageWhileChatOpensTest extends PeerChatTestBase {
    @Test
    public void aMessageArrivingAsItsChatOpensShowsOnce() throws Exception {
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", "W1"), new ProtocolAttribute("type", "text")}, "the ferry leaves at nine"));
            // stored by the connection's thread; its notice waits on the main thread, which the chat opens on first
            MessagingConnectionTest.await("the message stored", () -> MessageStore.getInstance().getMessages(peerJid).size() == 1);
        }
        ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) chat.get().findViewById(R.id.conversation_list)).getAdapter().getCount());
        chat.pause().stop().destroy();
    }
}

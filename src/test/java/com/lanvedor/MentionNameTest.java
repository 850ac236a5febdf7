/*
 * Checks that a group message mentioning a phone-book contact by number is shown under that
 * contact's name. The test sets up a synced contact, a group holding id 100 and the peer, and an
 * open group chat before the peer connects, so the incoming message lands in a list already on
 * screen. The rendered text is then compared with the contact's own chat title and with the home
 * chat list's preview row, so all three places must agree on one name.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessagingConnectionTest;
import com.lanvedor.messaging.PeerChatTestBase;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

/** D2: a member's mention of a phone-book contact shows the name that contact's chat is titled by, in the row and in the chat list. */
public class MentionNameTest extends PeerChatTestBase {
    private static final String GROUP = "15550008888-1600000000@g.us";

    @Test
    public void aMentionedPhoneBookContactShowsUnderItsName() throws Exception {
        // The synced number +1 555 0300 becomes wa id 15550300. That id is built on the next line
        // and is also the digits after the at sign in the message body.
        ContactPickerTest.syncPhoneBook(new String[] {"Cara Diaz", "+1 555 0300"});
        Jid cara = JidFactory.getInstance().fromWaId("15550300");
        server.createGroup(GROUP, new HashSet<>(Arrays.asList("100@s.lanvedor.net", peerJid.rawString)));
        ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString(GROUP))).setup();
        ListView list = chat.get().findViewById(R.id.conversation_list);
        // The group chat is open before the peer connects, so the row count below starts at zero
        // and reaching one means the message arrived. The try closes the peer client once it has.
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), peerJid.rawString)) {
            // mentioned_jids carries Cara's jid while the body holds only the bare number. The
            // screen must map that jid to the synced contact to turn "@15550300" into "@Cara
            // Diaz".
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", GROUP), new ProtocolAttribute("id", "M3"),
                    new ProtocolAttribute("type", "text"), new ProtocolAttribute("mentioned_jids", cara.rawString)}, "ask @15550300 now"));
            MessagingConnectionTest.await("the member's message", () -> {
                // Each poll first drains the work queued on the main thread, which is how the
                // incoming message reaches the list.
                ShadowLooper.idleMainLooper();
                return list.getChildCount() == 1;
            });
        }
        assertEquals("ask @Cara Diaz now", ((TextView) list.getChildAt(0).findViewById(R.id.message_text)).getText().toString());
        // The group chat is closed first, leaving Cara's chat as the only open Conversation.
        chat.pause().stop().destroy();
        ActivityController<Conversation> caraChat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), cara)).setup();
        assertEquals("Cara Diaz", caraChat.get().getTitle().toString());
        caraChat.pause().stop().destroy();

        ListView chats = HomeChatListTest.chats(HomeChatListTest.openHome()).listView;
        assertEquals("ask @Cara Diaz now", ((TextView) HomeChatListTest.row(chats, JidFactory.getInstance().fromString(GROUP)).findViewById(R.id.single_msg_tv)).getText().toString());
        new HomeChatListTest().closeHome();
    }
}

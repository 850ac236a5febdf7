/*
 * Checks how a chat row shows contact cards the peer shares. A peer client sends one media message
 * whose body is two vCards joined by a newline, and the chat is opened only after MessageStore
 * holds it. The row must show a thumbnail per card and a caption of their names. A click on the
 * thumbnail's parent must start an activity whose "vcards" extra holds the two cards, and that
 * activity, built from the same intent, lists them in order.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.ViewSharedContactArrayActivity;
import com.lanvedor.coreui.MultiContactThumbnail;
import com.lanvedor.data.MessageStore;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Contact cards the peer shares show as one row with their photos and names; a tap shows the cards. */
public class ConversationRowContactTest extends PeerChatTestBase {
    /**
     * Ann's phone line carries a waid parameter and Home's does not; the caption joins their FN
     * values in this order, giving "Ann Lee, Home".
     */
    static final String ANN = "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nTEL;type=CELL;waid=15550103:+1 555-0103\nEND:VCARD";
    static final String HOME = "BEGIN:VCARD\nVERSION:3.0\nFN:Home\nTEL;type=HOME:+1 555-0199\nEND:VCARD";

    @Test
    public void sharedContactsShowAsOneRowAndATapOpensTheirCards() throws Exception {
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", "C1"), new ProtocolAttribute("type", "media"), new ProtocolAttribute("mediatype", "4")}, ANN + "\n" + HOME));
            // The chat opens only after the message is stored, so the first row is drawn from the
            // store.
            MessagingConnectionTest.await("the message stored", () -> MessageStore.getInstance().getMessages(peerJid).size() == 1);
        }
        ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        Conversation conversation = chat.get();
        // Idles the main looper so the list has laid out its rows before getChildAt(0) is read.
        ShadowLooper.idleMainLooper();
        View row = ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(0);
        MultiContactThumbnail thumbnail = row.findViewById(R.id.contact_thumbnail);
        assertEquals(2, thumbnail.getChildCount());
        assertEquals("Ann Lee, Home", ((TextView) row.findViewById(R.id.caption)).getText().toString());

        ((View) thumbnail.getParent()).performClick();
        // The click only records the intent; the card screen is built from it by hand below.
        Intent opened = shadowOf(conversation).getNextStartedActivity();
        // Each card has newlines of its own as well as the one joining them, yet the extra must
        // hold exactly the two cards as sent, split at card boundaries.
        assertEquals(Arrays.asList(ANN, HOME), opened.getStringArrayListExtra("vcards"));
        ViewSharedContactArrayActivity cards = Robolectric.buildActivity(ViewSharedContactArrayActivity.class, opened).setup().get();
        ViewGroup container = cards.findViewById(R.id.contacts_container);
        // Child 1 is the second card, so its name shows the order is kept.
        assertEquals("Home", ((TextView) container.getChildAt(1).findViewById(R.id.contact_name)).getText().toString());
        chat.pause().stop().destroy();
    }
}

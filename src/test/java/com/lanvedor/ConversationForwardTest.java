/*
 * Tests forwarding a message from one chat to another. forwardOnlyRow opens the source chat and
 * long-presses its only row, which starts ContactPicker, then selects the target through the
 * picker's fragment. A forwarded text arrives in the target chat as one message sent by the user.
 * A video whose media file does not exist is not forwarded: a toast explains why, and the picker
 * still finishes.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.message.FMessageVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ConversationForwardTest extends AppTestBase {
    /**
     * Each test inserts one message into the source chat; the target chat starts empty.
     */
    private final Jid source = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
    private final Jid target = JidFactory.getInstance().fromString("15550004444@s.lanvedor.net");

    /** Long-presses the chat's only row and picks the target chat in the contact picker. */
    private ContactPicker forwardOnlyRow() {
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), source)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        // Calling the long-click listener directly stands for the user's long press. The assert
        // that follows checks that it started the picker.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent pick = shadowOf(conversation).getNextStartedActivity();
        assertEquals(ContactPicker.class.getName(), pick.getComponent().getClassName());
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class, pick).setup().get();
        ContactPickerFragment fragment = (ContactPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The target is chosen as a Contact built only from its jid.
        ContactPickerFragment.selectContact(fragment, new Contact(target));
        // The forward completes through work posted to the main looper, so idling runs it before
        // the asserts.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    @Test
    public void aForwardedMessageLandsInTheTargetChat() {
        // An incoming message (fromMe false) with timestamp 1000.
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(source, false, "F1"), 1000);
        message.setText("pass it on");
        MessageStore.getInstance().insertMessage(message);

        forwardOnlyRow();

        List<ProtocolMessage> forwarded = MessageStore.getInstance().getMessages(target);
        assertEquals(1, forwarded.size());
        assertEquals("pass it on", forwarded.get(0).getText());
        // The copy in the target chat is marked as sent by the user, though the original was
        // incoming.
        assertTrue(forwarded.get(0).key.fromMe);
    }

    @Test
    public void aMessageWhoseMediaFileIsMissingIsNotForwarded() {
        // The video message is stored without any media file.
        MessageStore.getInstance().insertMessage(new FMessageVideo(new ProtocolMessage.MessageKey(source, false, "F2"), 1000));

        ContactPicker picker = forwardOnlyRow();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_forward_media_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(MessageStore.getInstance().getMessages(target).isEmpty());
        // The picker finishes even though nothing was forwarded.
        assertTrue(picker.isFinishing());
    }
}

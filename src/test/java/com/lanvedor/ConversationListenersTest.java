package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The conversation screen's listeners: links, mentions, the change-number notice, the attach popup's items. */
public class ConversationListenersTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550001111@s.lanvedor.net");
    private ActivityController<Conversation> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private Conversation open(Jid chat) {
        screen = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), chat)).setup();
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private static void store(Jid jid, String id, String text) {
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(jid, false, id), 1000);
        message.setText(text);
        MessageStore.getInstance().insertMessage(message);
    }

    private static SuspiciousLinkButton linkOfRow(Conversation conversation, int row) {
        TextView text = (TextView) ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(row).findViewById(R.id.message_text);
        SuspiciousLinkButton[] links = ((Spanned) text.getText()).getSpans(0, text.length(), SuspiciousLinkButton.class);
        assertEquals(1, links.length);
        return links[0];
    }

    @Test
    public void aSuspiciousLinkWarnsAndOpenOpensIt() {
        String url = "http://p\u0430ypal.example/login";
        store(jid, "L1", "look " + url);
        Conversation conversation = open(jid);
        View text = ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.message_text);

        linkOfRow(conversation, 0).onClick(text);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(conversation).getNextStartedActivity());
        Spanned message = (Spanned) shadowOf(dialog).getMessage();
        ForegroundColorSpan[] marks = message.getSpans(0, message.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("\u0430", message.subSequence(message.getSpanStart(marks[0]), message.getSpanEnd(marks[0])).toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void cancelClosesTheWarningWithoutOpening() {
        store(jid, "L1", "http://\u0440\u0435.example");
        Conversation conversation = open(jid);
        linkOfRow(conversation, 0).onClick(conversation.findViewById(R.id.conversation_list));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOrdinaryLinkOpensWithoutWarning() {
        store(jid, "L1", "see https://example.com/a");
        Conversation conversation = open(jid);

        linkOfRow(conversation, 0).onClick(conversation.findViewById(R.id.conversation_list));

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("https://example.com/a", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMentionPickerInsertsAMention() {
        Jid group = JidFactory.getInstance().fromString("15550009999-1600000000@g.us");
        Jid dana = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
        Jid eli = JidFactory.getInstance().fromString("15550004444@s.lanvedor.net");
        GroupManager.getInstance().setParticipants(group, Arrays.asList(dana, eli));
        Conversation conversation = open(group);
        EditText entry = (EditText) conversation.findViewById(R.id.entry);
        MentionPickerView picker = (MentionPickerView) conversation.findViewById(R.id.mention_picker);

        entry.setText("hi @155500033");
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(1, picker.getAdapter().getCount());
        assertEquals("+15550003333", picker.getAdapter().getItem(0));
        assertEquals(R.drawable.ib_new_expanded_bottom, conversation.getSendButtonBackground(2));

        picker.performItemClick(null, 0, 0);

        assertEquals("hi @15550003333 ", entry.getText().toString());
        assertEquals(View.GONE, picker.getVisibility());
    }

    @Test
    public void anAtInsideAWordOrAfterASpaceShowsNoPicker() {
        Jid group = JidFactory.getInstance().fromString("15550009999-1600000000@g.us");
        GroupManager.getInstance().setParticipants(group, Collections.singletonList(JidFactory.getInstance().fromString("15550003333@s.lanvedor.net")));
        Conversation conversation = open(group);
        EditText entry = (EditText) conversation.findViewById(R.id.entry);
        MentionPickerView picker = (MentionPickerView) conversation.findViewById(R.id.mention_picker);

        entry.setText("mail@1555");
        assertEquals(View.GONE, picker.getVisibility());
        entry.setText("@1555 x");
        assertEquals(View.GONE, picker.getVisibility());
        entry.setText("@1555");
        assertEquals(View.VISIBLE, picker.getVisibility());
    }
}

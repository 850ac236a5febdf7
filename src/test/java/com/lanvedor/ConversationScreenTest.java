package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatPreferences;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ConversationScreenTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550001111@s.whatsapp.net");
    private final List<ActivityController<Conversation>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<Conversation> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private Conversation start(Intent intent) {
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void store(Jid jid, String id, boolean fromMe, long time, String text) {
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(jid, fromMe, id), time);
        message.setText(text);
        MessageStore.getInstance().insertMessage(message);
    }

    private Conversation open() {
        Conversation conversation = start(Conversation.createIntent(RuntimeEnvironment.getApplication(), jid));
        layout(conversation);
        return conversation;
    }

    private static void layout(Conversation conversation) {
        ShadowLooper.idleMainLooper();
    }

    private static List<String> rowTexts(Conversation conversation) {
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.message_text);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void openingAChatShowsItsStoredMessages() {
        store(jid, "A1", false, 1000, "hello there");
        store(jid, "A2", true, 2000, "hi back");
        store(JidFactory.getInstance().fromString("15550002222@s.whatsapp.net"), "B1", false, 1500, "other chat");

        Conversation conversation = open();

        assertEquals(List.of("hello there", "hi back"), rowTexts(conversation));
    }

    @Test
    public void sendingStoresTheTextAndAddsARow() {
        store(jid, "A1", false, 1000, "hello there");
        Conversation conversation = open();

        ((EditText) conversation.findViewById(R.id.entry)).setText("  on my way ");
        conversation.findViewById(R.id.send).performClick();
        layout(conversation);

        assertEquals(List.of("hello there", "on my way"), rowTexts(conversation));
        assertEquals("", ((EditText) conversation.findViewById(R.id.entry)).getText().toString());
        List<ProtocolMessage> pending = MessageStore.getInstance().getPendingOutgoingMessages(0);
        assertEquals(1, pending.size());
        assertEquals("on my way", pending.get(0).getText());
        assertEquals(jid, pending.get(0).key.remoteJid);
    }

    @Test
    public void aGroupRowNamesItsSenderAndFollowsContactChanges() {
        Jid group = JidFactory.getInstance().fromString("15550009999-1600000000@g.us");
        Jid sender = JidFactory.getInstance().fromString("15550003333@s.whatsapp.net");
        Conversation conversation = start(Conversation.createIntent(RuntimeEnvironment.getApplication(), group));
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(group, false, "G1"), 1000);
        message.setText("hi all");
        message.setRemoteResource(sender);
        MessageStore.getInstance().insertMessage(message);
        layout(conversation);
        TextView name = (TextView) ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.name_in_group);
        assertEquals(sender.rawString, name.getText().toString());

        BusinessProfileStore.getInstance().getContact(sender).name = "Dana";
        ContactChangeNotifier.instance.notifyContactChanged(sender);
        layout(conversation);

        assertEquals("Dana", name.getText().toString());
    }

    @Test
    public void openingFromTheListLogsHowLongItTook() {
        Intent intent = Conversation.createIntent(RuntimeEnvironment.getApplication(), jid).putExtra("start_t", SystemClock.uptimeMillis() - 40);
        Conversation conversation = start(intent);
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowLog.getLogsForTag("lanvedor").stream().anyMatch(item -> item.msg.startsWith("perf/duration event:3 ms:")));
        assertFalse(conversation.getIntent().hasExtra("start_t"));
    }

    @Test
    public void anEmptyComposerSendsNothing() {
        Conversation conversation = open();
        ((EditText) conversation.findViewById(R.id.entry)).setText("   ");
        conversation.findViewById(R.id.send).performClick();
        assertTrue(MessageStore.getInstance().getPendingOutgoingMessages(0).isEmpty());
    }

    @Test
    public void ctrlEnterSendsAndPlainEnterDoesNot() {
        Conversation conversation = open();
        EditText composer = (EditText) conversation.findViewById(R.id.entry);
        composer.setText("line");
        composer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        assertTrue(MessageStore.getInstance().getPendingOutgoingMessages(0).isEmpty());

        composer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        composer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        assertEquals("line", MessageStore.getInstance().getPendingOutgoingMessages(0).get(0).getText());
    }

    @Test
    public void searchJumpsToTheMatchingMessage() {
        store(jid, "N0", false, 10, "the needle is here");
        for (int i = 1; i <= 40; i++) {
            store(jid, "H" + i, i % 2 == 0, 10 + i, "hay " + i);
        }
        Conversation conversation = open();
        assertFalse(rowTexts(conversation).contains("the needle is here"));

        conversation.openSearch();
        layout(conversation);
        ((EditText) conversation.findViewById(R.id.search_src_text)).setText("NEEDLE");
        conversation.findViewById(R.id.search_submit).performClick();
        layout(conversation);
        assertTrue(rowTexts(conversation).contains("the needle is here"));
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.scroll_bottom).getVisibility());

        conversation.findViewById(R.id.scroll_bottom).performClick();
        layout(conversation);
        assertFalse(rowTexts(conversation).contains("the needle is here"));
    }

    @Test
    public void blockingFromTheBannerBlocksTheSender() throws Exception {
        store(jid, "S1", false, 1000, "buy now");
        Conversation conversation = open();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.spam_banner).getVisibility());

        conversation.findViewById(R.id.block_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 50 && !BlockListManager.getInstance().isBlocked(jid); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        assertTrue(BlockListManager.getInstance().isBlocked(jid));
        assertEquals(View.GONE, conversation.findViewById(R.id.spam_banner).getVisibility());
    }

    private static MenuBuilder menuOf(Conversation conversation) {
        MenuBuilder menu = new MenuBuilder(conversation);
        conversation.onCreateOptionsMenu(menu);
        conversation.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static void select(Conversation conversation, Menu menu, int id) {
        assertTrue(conversation.onOptionsItemSelected(menu.findItem(id)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuItemsReachTheirActions() {
        store(jid, "M1", false, 1000, "hello");
        Conversation conversation = open();
        MenuBuilder menu = menuOf(conversation);

        select(conversation, menu, 7);
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.search_holder).getVisibility());

        select(conversation, menu, 4);
        assertTrue(ChatPreferences.getInstance().isMuted(jid));
        conversation.onPrepareOptionsMenu(menu);
        assertEquals(conversation.getString(R.string.unmute_notifications), menu.findItem(4).getTitle().toString());

        select(conversation, menu, 22);
        assertEquals(Intent.ACTION_INSERT, shadowOf(conversation).getNextStartedActivity().getAction());
        select(conversation, menu, 5);
        assertEquals(Intent.ACTION_PICK, shadowOf(conversation).getNextStartedActivity().getAction());

        select(conversation, menu, 9);
        assertTrue(conversation.getSupportFragmentManager().getFragments().get(0) instanceof ReportSpamDialogFragment);

        assertTrue(menu.findItem(23).isVisible());
        assertFalse(menu.findItem(24).isVisible());
        select(conversation, menu, 23);
        assertEquals(conversation.getString(R.string.block_ask, jid.rawString), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        select(conversation, menu, 8);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(conversation);
        assertTrue(rowTexts(conversation).isEmpty());
        assertTrue(MessageStore.getInstance().getMessages(jid).isEmpty());
    }

    @Test
    public void aCallAsksFirstAndCountsTheConfirmation() {
        Conversation conversation = open();
        MenuBuilder menu = menuOf(conversation);

        select(conversation, menu, 25);
        conversation.getSupportFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, AppPreferences.getInstance().sharedPreferences.getInt("call_confirmation_dialog_count", 0));
    }

    @Test
    public void exportWritesTheChatAndOffersAChooser() throws Exception {
        store(jid, "E1", false, 1000, "first line");
        store(jid, "E2", true, 2000, "second line");
        Conversation conversation = open();

        select(conversation, menuOf(conversation), 3);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(conversation).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(conversation.getString(R.string.send_conversation_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(new File(conversation.getCacheDir(), "export"), "Chat with " + jid.rawString + ".txt");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text.contains(jid.rawString + ": first line"));
        assertTrue(text.contains("You: second line"));
    }
}

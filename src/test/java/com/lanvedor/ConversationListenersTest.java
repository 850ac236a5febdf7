/*
 * Tests the conversation screen's listeners. Link spans in message text either warn before opening
 * a suspicious address, marking the odd character, or open ordinary and scheme-less addresses
 * directly. The mention picker in group chats filters, inserts and hides. The attach popup's GIF
 * item opens a panel fed by a local GifServer and hands a picked GIF to a send screen. Each test
 * first stores messages or sets group participants, then opens the screen with open(); closeScreen
 * destroys it afterwards. The GIF test points the default HTTPS socket factory and the app
 * preferences at the local server, then restores the factory and clears the provider's cached
 * result in finally.
 */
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

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.gif_search.standard.StandardGifSearchProvider;
import com.lanvedor.picker.PickerPage;
import com.lanvedor.stub.GifServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The conversation screen's listeners: links, mentions, the change-number notice, the attach popup's items. */
public class ConversationListenersTest extends AppTestBase {
    /**
     * A one-to-one chat that the link tests store their messages in.
     */
    private final Jid jid = JidFactory.getInstance().fromString("15550001111@s.lanvedor.net");
    /** A whole 1x1 picture. */
    static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 0x04, 0x01, 0x00, 0x00, 0x00, 0x00, 0x2c, 0x00, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00, 0x3b};
    /**
     * Held so closeScreen can pause, stop and destroy the screen; it stays null when a test opens
     * none.
     */
    private ActivityController<Conversation> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private Conversation open(Jid chat) {
        screen = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), chat)).setup();
        // Idling lets the list load its rows before the test reads them.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /**
     * Stores an incoming text message with timestamp 1000 in the given chat.
     */
    private static void store(Jid jid, String id, String text) {
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(jid, false, id), 1000);
        message.setText(text);
        MessageStore.getInstance().insertMessage(message);
    }

    private static SuspiciousLinkButton linkOfRow(Conversation conversation, int row) {
        TextView text = (TextView) ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(row).findViewById(R.id.message_text);
        // Exactly one SuspiciousLinkButton span is expected, so each test's message holds a single
        // link.
        SuspiciousLinkButton[] links = ((Spanned) text.getText()).getSpans(0, text.length(), SuspiciousLinkButton.class);
        assertEquals(1, links.length);
        return links[0];
    }

    @Test
    public void aSuspiciousLinkWarnsAndOpenOpensIt() {
        // The host mixes one escaped non-ASCII character into ASCII letters, which is the case the
        // warning exists for.
        String url = "http://p\u0430ypal.example/login";
        store(jid, "L1", "look " + url);
        Conversation conversation = open(jid);
        View text = ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.message_text);

        // Calling the span's onClick directly does what a tap on the link does.
        linkOfRow(conversation, 0).onClick(text);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is opened while the warning is up.
        assertNull(shadowOf(conversation).getNextStartedActivity());
        Spanned message = (Spanned) shadowOf(dialog).getMessage();
        ForegroundColorSpan[] marks = message.getSpans(0, message.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // The warning's message colours exactly one range, and that range is the escaped character
        // from the address.
        assertEquals("\u0430", message.subSequence(message.getSpanStart(marks[0]), message.getSpanEnd(marks[0])).toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The link is opened through the application context, so the started intent is read from
        // the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened address is the stored one, unchanged.
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void cancelClosesTheWarningWithoutOpening() {
        // A host made only of escaped characters, which also triggers the warning.
        store(jid, "L1", "http://\u0440\u0435.example");
        Conversation conversation = open(jid);
        linkOfRow(conversation, 0).onClick(conversation.findViewById(R.id.conversation_list));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The negative button closes the warning and nothing is started.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOrdinaryLinkOpensWithoutWarning() {
        store(jid, "L1", "see https://example.com/a");
        Conversation conversation = open(jid);

        linkOfRow(conversation, 0).onClick(conversation.findViewById(R.id.conversation_list));

        // An ordinary link shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("https://example.com/a", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAddressWithoutSchemeOpensAsAWebPage() {
        store(jid, "L1", "at www.example.org today");
        Conversation conversation = open(jid);

        linkOfRow(conversation, 0).onClick(conversation.findViewById(R.id.conversation_list));

        assertEquals("http://www.example.org", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMentionPickerInsertsAMention() {
        Jid group = JidFactory.getInstance().fromString("15550009999-1600000000@g.us");
        Jid dana = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
        Jid eli = JidFactory.getInstance().fromString("15550004444@s.lanvedor.net");
        // The group has two participants whose numbers differ only in their last digits.
        GroupManager.getInstance().setParticipants(group, Arrays.asList(dana, eli));
        Conversation conversation = open(group);
        EditText entry = (EditText) conversation.findViewById(R.id.entry);
        MentionPickerView picker = (MentionPickerView) conversation.findViewById(R.id.mention_picker);

        // The text after the @ is a prefix of only one participant's number, so the picker narrows
        // to that one.
        entry.setText("hi @155500033");
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(1, picker.getAdapter().getCount());
        // Picker items are the participants' numbers with a leading plus.
        assertEquals("+15550003333", picker.getAdapter().getItem(0));
        assertEquals(R.drawable.ib_new_expanded_bottom, conversation.getSendButtonBackground(2));

        // The picker acts on the position alone, so no row view is needed.
        picker.performItemClick(null, 0, 0);

        // The typed prefix is replaced by the full number plus a space, and the picker hides.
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

        // An @ right after a letter shows no picker, and a space after the query closes it. An @
        // at the start followed only by digits shows it.
        entry.setText("mail@1555");
        assertEquals(View.GONE, picker.getVisibility());
        entry.setText("@1555 x");
        assertEquals(View.GONE, picker.getVisibility());
        entry.setText("@1555");
        assertEquals(View.VISIBLE, picker.getVisibility());
    }

    /**
     * Runs the main looper in 20 ms steps until the condition holds or 10 s pass. The final assert
     * makes a timeout fail the test.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Looks up the current page's tag from the panel's page list by the pager's index, then finds
     * the page view carrying that tag. Returns null until that page's view exists.
     */
    private static RecyclerView currentGrid(Conversation conversation) {
        ViewPager pager = (ViewPager) conversation.findViewById(R.id.gif_pager);
        String tag = ((PickerPage) ((List<?>) conversation.panel.pages).get(pager.getCurrentItem())).getPageTag();
        View page = pager.findViewWithTag(tag);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.gif_grid);
    }

    @Test
    public void theGifItemOpensThePickerAndAPickedGifGoesToTheSendScreen() throws Exception {
        List<GifServer.Gif> gifs = new ArrayList<>();
        // Four GIFs with the same bytes: cat0 and cat1 tagged "cat", dog2 and dog3 tagged "dog".
        for (int i = 0; i < 4; i++) {
            gifs.add(new GifServer.Gif((i < 2 ? "cat" : "dog") + i, Arrays.asList(i < 2 ? "cat" : "dog"), GIF));
        }
        GifServer server = new GifServer("127.0.0.1", 0, gifs).start();
        // The default factory is saved so finally can restore it. The server's factory lets HTTPS
        // connections reach the local server.
        SSLSocketFactory systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        // commit() writes synchronously, so the provider reads this host and port on its first
        // request.
        AppPreferences.getInstance().edit().putString(StandardGifSearchProvider.HOST_SETTING, "127.0.0.1").putInt(StandardGifSearchProvider.PORT_SETTING, server.getPort()).commit();
        try {
            Conversation conversation = open(jid);
            ((EditText) conversation.findViewById(R.id.entry)).setText("ha");
            conversation.findViewById(R.id.input_attach_button).performClick();
            // The GIF item closes the popup and shows the GIF panel.
            conversation.attachPopup.getContentView().findViewById(R.id.pickfiletype_gif).performClick();

            assertFalse(conversation.attachPopup.isShowing());
            assertEquals(View.VISIBLE, conversation.findViewById(R.id.gif_panel).getVisibility());
            // The first page fills with all four GIFs once the server has answered.
            idleUntil(() -> currentGrid(conversation) != null && currentGrid(conversation).getAdapter().getItemCount() == 4);
            // the next page holds the starred GIFs (none here)
            ViewPager pager = (ViewPager) conversation.findViewById(R.id.gif_pager);
            pager.setCurrentItem(1);
            idleUntil(() -> pager.findViewWithTag("gif_starred_page") != null
                    && pager.findViewWithTag("gif_starred_page").findViewById(R.id.no_results).getVisibility() == View.VISIBLE);
            pager.setCurrentItem(0);

            TextView search = (TextView) conversation.findViewById(R.id.gif_search_text);
            search.setText("dog");
            // Searching "dog" through the keyboard action narrows the grid to the two dog GIFs.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(() -> currentGrid(conversation) != null && currentGrid(conversation).getAdapter().getItemCount() == 2);
            RecyclerView grid = currentGrid(conversation);
            // Measuring and laying out the grid makes the RecyclerView create the child views to
            // click.
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            grid.getChildAt(0).performClick();

            // Picking a GIF fetches it before starting the send screen, so this waits for that
            // start.
            idleUntil(() -> shadowOf(conversation).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult sent = shadowOf(conversation).getNextStartedActivityForResult();
            // The send screen is started under request code 27, with type image/gif, the typed
            // caption and a one-element list of the chat's raw jid. The progress view is hidden
            // again once it starts.
            assertEquals(27, sent.requestCode);
            assertEquals("image/gif", sent.intent.getType());
            assertEquals("ha", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(Collections.singletonList(jid.rawString), sent.intent.getStringArrayListExtra("jids"));
            assertEquals(View.GONE, conversation.findViewById(R.id.gif_progress).getVisibility());

            // Back closes the GIF panel first and leaves the screen open.
            conversation.onBackPressed();
            assertEquals(View.GONE, conversation.findViewById(R.id.gif_panel).getVisibility());
            assertFalse(conversation.isFinishing());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
            server.close();
            // the process keeps the provider's trending list for hours; the next test's app starts without it
            java.lang.reflect.Field cached = com.lanvedor.gif_search.GifSearchProvider.class.getDeclaredField("cachedResult");
            cached.setAccessible(true);
            cached.set(com.lanvedor.gif_search.GifSearchProvider.getInstance(), null);
        }
    }

    @Test
    public void theGifSendScreensOkClosesThePicker() {
        Conversation conversation = open(jid);
        conversation.findViewById(R.id.input_attach_button).performClick();
        conversation.attachPopup.getContentView().findViewById(R.id.pickfiletype_gif).performClick();
        // Starts a send intent under REQUEST_GIF itself, so there is an outstanding request to
        // deliver results to.
        conversation.startActivityForResult(new Intent(Intent.ACTION_SEND).setType("image/gif"), Conversation.REQUEST_GIF);
        Intent sent = shadowOf(conversation).getNextStartedActivityForResult().intent;

        // A cancelled send leaves the GIF panel open.
        shadowOf(conversation).receiveResult(sent, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.gif_panel).getVisibility());

        // receiveResult matches the result to a started intent, so the request is made again
        // before the second result.
        conversation.startActivityForResult(sent, Conversation.REQUEST_GIF);
        shadowOf(conversation).receiveResult(sent, android.app.Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // A successful send closes the GIF panel.
        assertEquals(View.GONE, conversation.findViewById(R.id.gif_panel).getVisibility());
    }
}

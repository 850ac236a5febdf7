/*
 * Drives the chat toolbar menu by item id and checks what each item leads to: a started activity,
 * a dialog, a fragment, the mute setting, the search bar, or an exported chat shared through a
 * chooser. Each test builds the activity visible, reads the menu from the toolbar view and idles
 * the main looper first. Each one tears the controller down in finally, so a failed assert does
 * not leave the activity running into later tests.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

public class ConversationMenuTest extends AppTestBase {

    @Test
    public void theChatMenuShowsAndSearchOpensTheSearchBar() {
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString("15550001111@s.lanvedor.net"))).setup().visible();
        try {
            Conversation conversation = controller.get();
            ShadowLooper.idleMainLooper();
            // The menu comes from the toolbar view rather than the options-menu callback, so the
            // checks cover the items the toolbar holds.
            Menu menu = ((Toolbar) conversation.findViewById(R.id.toolbar)).getMenu();
            assertEquals(conversation.getString(R.string.search), menu.findItem(7).getTitle().toString());
            // a chat that is not in the address book offers to add it and the block item, not unblock
            assertTrue(menu.findItem(22).isVisible());
            assertFalse(menu.findItem(24).isVisible());

            // mute is the chat list's and contact info's mute
            assertTrue(shadowOf(conversation).clickMenuItem(4));
            // Muting is read back from ChatSettingsStore for the same jid, the store the chat list
            // and contact info use.
            assertTrue(ChatSettingsStore.getInstance().isMuted(JidFactory.getInstance().fromString("15550001111@s.lanvedor.net")));

            assertTrue(shadowOf(conversation).clickMenuItem(7));
            assertEquals(View.VISIBLE, conversation.findViewById(R.id.search_holder).getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main thread's posted work until the condition holds (background work posts to it). */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polling stops at a ten-second deadline. The final assert then fails the test instead of
        // letting it hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass runs whatever background threads have posted so far, then sleeps briefly
            // so they can post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eachItemOfTheOneToOneMenuReachesItsAction() throws Exception {
        Jid jid = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
        // The stored text gives the export something to write, and the exported file is checked
        // for it further down.
        FMessageText text = new FMessageText(new ProtocolMessage.MessageKey(jid, false, "M1"), 1000);
        text.setText("see you at noon");
        MessageStore.getInstance().insertMessage(text);
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().visible();
        try {
            Conversation conversation = controller.get();
            ShadowLooper.idleMainLooper();
            org.robolectric.shadows.ShadowActivity screen = shadowOf(conversation);

            assertTrue(screen.clickMenuItem(21));
            assertEquals(ContactInfo.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.clickMenuItem(22));
            Intent insert = screen.getNextStartedActivity();
            assertEquals(Intent.ACTION_INSERT, insert.getAction());
            // The phone extra is "+" followed by the jid's user part: 15550003333 becomes
            // +15550003333.
            assertEquals("+15550003333", insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
            assertTrue(screen.clickMenuItem(6));
            assertEquals(MediaGallery.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.clickMenuItem(5));
            // The pick is recorded both as a start for result, checked for its request code, and
            // as a plain start, checked for its action.
            assertEquals(Conversation.REQUEST_WALLPAPER, screen.getNextStartedActivityForResult().requestCode);
            assertEquals(Intent.ACTION_PICK, screen.getNextStartedActivity().getAction());

            // export writes the chat to a file and offers the chooser to share it
            assertTrue(screen.clickMenuItem(3));
            // A one-element array lets the lambda pass the chooser intent out. Starts that are not
            // choosers are taken off the queue and dropped while polling.
            Intent[] started = new Intent[1];
            idleUntil(() -> {
                Intent next = screen.getNextStartedActivity();
                if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    started[0] = next;
                }
                return started[0] != null;
            });
            Intent chooser = started[0];
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // Export writes into cacheDir/export, and exactly one file is expected because this is
            // the only export in the test.
            File[] exported = new File(conversation.getCacheDir(), "export").listFiles();
            assertEquals(1, exported.length);
            assertTrue(new String(Files.readAllBytes(exported[0].toPath()), "UTF-8").contains("see you at noon"));

            // clear and block ask first; the call asks for confirmation
            assertTrue(screen.clickMenuItem(8));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The dialog is dismissed so that the next item's dialog is the one getLatestDialog
            // returns.
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(screen.clickMenuItem(23));
            // Posted work is run before the dialog is looked up, since the block dialog is checked
            // only after idling.
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(screen.clickMenuItem(25));
            ShadowLooper.idleMainLooper();
            // The call item shows a confirmation fragment instead of calling at once.
            assertTrue(conversation.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Conversation.CallConfirmationFragment));
            assertTrue(screen.clickMenuItem(9));
            ShadowLooper.idleMainLooper();
            // Item 9 leads to the spam report dialog fragment, found among the fragment manager's
            // fragments after idling.
            assertTrue(conversation.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ReportSpamDialogFragment));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}

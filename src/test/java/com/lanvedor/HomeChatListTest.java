/*
 * Tests the home screen's chat list and provides static helpers that other tests reuse. Messages
 * go straight into MessageStore, and the home screen is reached by following the launcher
 * activity's intent. Most helpers poll the main looper for up to five seconds until a filled row,
 * a content-resolver notification or a log line appears. Started home screens are kept in the
 * shared opened list so the after-method can destroy them and wait for their row loader threads.
 * The tests cover newest-first order, mention rendering, opening a chat, long-press options for
 * leave, mute, archive, pin and delete, and the backup header.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeChatListTest extends AppTestBase {
    static Jid jid(String raw) {
        return JidFactory.getInstance().fromString(raw);
    }

    /** A message from the chat's other side, as the receiving side stores it. */
    static ProtocolMessage receive(String chat, String id, long timestamp, String text) {
        ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(jid(chat), false, id), timestamp);
        message.setText(text);
        // Asserting on the insert makes a rejected message fail here rather than later as a
        // missing row.
        assertTrue(MessageStore.getInstance().insertMessage(message));
        return message;
    }

    /**
     * Static so other test classes can add home screens too; closeHome empties it after each test.
     */
    static final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    /** Starts the app at its launcher and follows it to the home screen. */
    public static Activity openHome() {
        // Main is built only to capture the intent it starts, which then builds the home activity.
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible();
        opened.add(home);
        return home.get();
    }

    /** Closes the home screens, and waits for their row loaders to end, before the next test's database. */
    @After
    public void closeHome() throws InterruptedException {
        for (ActivityController<HomeActivity> home : opened) {
            // The loader is captured before the screen is destroyed; when it is null there is
            // nothing to join, otherwise the join waits at most 5 s.
            RowLoader.RowLoaderThread loader = chats(home.get()).rowLoader.loaderThread;
            home.pause().stop().destroy();
            if (loader != null) {
                loader.join(5000);
            }
        }
        opened.clear();
    }

    public static ConversationsFragment chats(Activity home) {
        return (ConversationsFragment) ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag(ConversationsFragment.TAG);
    }

    /** The row of a chat, once its newest message is shown in it. */
    public static View row(ListView list, Jid chat) {
        // Each round runs pending looper work, then measures and lays out the list at 480 by 2000
        // so its children are bound. A child counts only once its message text is non-empty, and
        // child i maps to adapter position firstVisiblePosition + i.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                int position = list.getFirstVisiblePosition() + i;
                if (chat.equals(list.getItemAtPosition(position)) && ((TextView) child.findViewById(R.id.single_msg_tv)).length() > 0) {
                    return child;
                }
            }
        }
        // Reached after five seconds of wall time with no matching filled row.
        throw new AssertionError("no row shown for " + chat);
    }

    /**
     * Scans the content resolver's notified URIs for the chat's MediaView.chatUri, idling the
     * looper between scans, for up to five seconds.
     */
    static boolean chatNotified(Jid chat) {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            for (org.robolectric.shadows.ShadowContentResolver.NotifiedUri notified : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris()) {
                if (notified.uri.equals(MediaView.chatUri(chat))) {
                    return true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /**
     * Scans every adapter item, not only laid-out children; -1 means the chat is not listed, which
     * the archive and delete checks rely on.
     */
    static int position(ListView list, Jid chat) {
        for (int i = 0; i < list.getCount(); i++) {
            if (chat.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline sets no active network; online installs a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Matches any captured log message by prefix, idling the looper between scans, for up to five
     * seconds.
     */
    static boolean logged(String prefix) {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Long-presses the chats' rows and picks an option from the action bar. */
    static void pickOption(ConversationsFragment chats, int option, Jid... rows) {
        for (Jid chat : rows) {
            // Each row is awaited with row() before its long-press; the option then goes to the
            // action mode's menu, which must exist once these presses are done.
            row(chats.listView, chat).performLongClick();
        }
        // The assertion fails if the menu does not handle the option id.
        assertTrue(chats.actionMode.getMenu().performIdentifierAction(option, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedChatsShowNewestFirstAndATapOpensTheChat() {
        // Timestamps are offsets from now: 201 at -3000, 202 at -1000 and 203 at -2000, so the
        // expected order is 202, 203, 201.
        long now = System.currentTimeMillis();
        ChatInfo ann = new ChatInfo(jid("301@user.lan"));
        ann.displayName = "Ann";
        // A ChatInfo put straight into the contact map gives the mentioned JID a display name, so
        // the preview is expected to show that name in place of @301 under one colour span.
        ContactStore.getInstance().chatMap.put(ann.key, ann);
        receive("201@user.lan", "home-1", now - 3000, "first");
        ProtocolMessage mention = new ProtocolMessage(new ProtocolMessage.MessageKey(jid("202@user.lan"), false, "home-2"), now - 1000);
        mention.setText("ask @301 about it");
        mention.setMentionedJids(Collections.singletonList(ann.key));
        assertTrue(MessageStore.getInstance().insertMessage(mention));
        receive("203@user.lan", "home-3", now - 2000, "third");

        ListView list = chats(openHome()).listView;
        assertTrue(position(list, jid("202@user.lan")) < position(list, jid("203@user.lan")));
        assertTrue(position(list, jid("203@user.lan")) < position(list, jid("201@user.lan")));
        View newest = row(list, jid("202@user.lan"));
        // With no contact entry for it, the row's title is expected to be the JID's user part.
        assertEquals("202", ((TextView) newest.findViewById(R.id.conversations_row_contact_name)).getText().toString());
        CharSequence preview = ((TextView) newest.findViewById(R.id.single_msg_tv)).getText();
        assertEquals("ask @Ann about it", preview.toString());
        assertEquals(1, ((Spanned) preview).getSpans(0, preview.length(), ForegroundColorSpan.class).length);

        list.performItemClick(newest, position(list, jid("202@user.lan")), 0);
        // The tap's started activity is read from the application shadow, then built so its title
        // can be checked.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), opened.getComponent().getClassName());
        assertEquals("202@user.lan", opened.getStringExtra("jid"));
        Conversation chat = Robolectric.buildActivity(Conversation.class, opened).setup().get();
        assertEquals("202@user.lan", chat.getTitle().toString());
    }

    @Test
    public void aNewMessageMovesItsChatToTheTop() {
        long now = System.currentTimeMillis();
        receive("211@user.lan", "home-11", now - 2000, "older");
        receive("212@user.lan", "home-12", now - 1000, "newer");
        ListView list = chats(openHome()).listView;
        assertTrue(position(list, jid("212@user.lan")) < position(list, jid("211@user.lan")));

        // Inserted while the list is open, the new message must move its chat to the top without
        // reopening the screen.
        receive("211@user.lan", "home-13", now, "newest");
        assertTrue(position(list, jid("211@user.lan")) < position(list, jid("212@user.lan")));
        assertEquals("newest", ((TextView) row(list, jid("211@user.lan")).findViewById(R.id.single_msg_tv)).getText().toString());
    }

    @Test
    public void leavingAGroupOfflineShowsTheToastAndOnlineQueuesTheJob() {
        long now = System.currentTimeMillis();
        Jid group = jid("401-1@g.us");
        receive(group.rawString, "home-21", now, "hello group");
        ConversationsFragment chats = chats(openHome());

        setOnline(false);
        pickOption(chats, R.id.menuitem_conversations_leave, group);
        confirm();
        // Offline, the leave is refused with a toast and the group is not marked as leaving.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_to_leave_group), ShadowToast.getTextOfLatestToast());
        assertFalse(GroupMemberCache.getInstance().isLeaving(group));

        setOnline(true);
        // Clears the offline toast so the online attempt can assert that none appeared.
        ShadowToast.reset();
        pickOption(chats, R.id.menuitem_conversations_leave, group);
        confirm();
        assertTrue(GroupMemberCache.getInstance().isLeaving(group));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(logged("leavegroupjob/run " + group));
    }

    @Test
    public void leavingSeveralGroupsQueuesOneJobEach() {
        long now = System.currentTimeMillis();
        Jid first = jid("402-1@g.us");
        Jid second = jid("403-1@g.us");
        receive(first.rawString, "home-31", now - 1000, "one");
        receive(second.rawString, "home-32", now, "two");
        ConversationsFragment chats = chats(openHome());

        pickOption(chats, R.id.menuitem_conversations_leave, first, second);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is the bulk title formatted with 2, the number of groups selected.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bulk_exit_groups_dialog_title, 2), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertTrue(GroupMemberCache.getInstance().isLeaving(first));
        assertTrue(GroupMemberCache.getInstance().isLeaving(second));
        assertTrue(logged("leavegroupjob/run " + first));
        assertTrue(logged("leavegroupjob/run " + second));
    }

    @Test
    public void rowOptionsMuteArchivePinAndDeleteTheChat() {
        long now = System.currentTimeMillis();
        Jid muted = jid("221@user.lan");
        Jid archived = jid("222@user.lan");
        Jid pinned = jid("223@user.lan");
        Jid deleted = jid("224@user.lan");
        // Inserted oldest first (deleted -4000, pinned -3000, muted -2000, archived -1000), so the
        // pinned chat starts below the muted one and pinning must move it to position 0.
        receive(deleted.rawString, "home-44", now - 4000, "delete me");
        receive(pinned.rawString, "home-41", now - 3000, "pin me");
        receive(muted.rawString, "home-42", now - 2000, "mute me");
        receive(archived.rawString, "home-43", now - 1000, "archive me");
        ConversationsFragment chats = chats(openHome());

        pickOption(chats, R.id.menuitem_conversations_mute, muted);
        confirm();
        assertTrue(ChatListManager.getInstance().getMutedJids().contains(muted));
        // The row holder in the view's tag carries the row's flags, expected to be exactly
        // FLAG_MUTED.
        assertEquals(ConversationsFragment.FLAG_MUTED, ((ConversationsFragment.ChatRowHolder) row(chats.listView, muted).getTag()).row.flags);

        pickOption(chats, R.id.menuitem_conversations_archive, archived);
        // An archived chat is dropped from this list, so its position is -1.
        assertEquals(-1, position(chats.listView, archived));

        assertTrue(position(chats.listView, pinned) > position(chats.listView, muted));
        pickOption(chats, R.id.menuitem_conversations_pin, pinned);
        assertEquals(0, position(chats.listView, pinned));

        pickOption(chats, R.id.menuitem_conversations_delete, deleted);
        assertEquals(-1, position(chats.listView, deleted));
        // Delete clears the chat's messages from the store, not only its row.
        assertNull(MessageStore.getInstance().getLastMessage(deleted));
        // the screens reading the chat through the content resolver hear of it (ResolverCallTask)
        assertTrue(chatNotified(deleted));
    }

    @Test
    public void theHeaderFollowsTheBackupProgress() throws Exception {
        ConversationsFragment chats = chats(openHome());
        assertEquals(0, chats.listView.getHeaderViewsCount());

        // join() waits for the backup itself; its UI updates then wait on the main looper and are
        // run one task at a time below so each step can be seen.
        com.lanvedor.backup.BackupService.getInstance().start().join();
        // Runs tasks until the header is added or the looper has nothing left.
        while (chats.listView.getHeaderViewsCount() == 0 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, chats.listView.getHeaderViewsCount());
        StringBuilder shown = new StringBuilder();
        // After each task, records the progress and subtitle, skipping indeterminate states and
        // repeats of the last entry, until the header is removed or the queue drains.
        while (chats.listView.getHeaderViewsCount() == 1 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String now = chats.progressBar.getProgress() + " " + chats.subtitleView.getText() + ";";
            if (!chats.progressBar.isIndeterminate() && !shown.toString().endsWith(now)) {
                shown.append(now);
            }
        }
        // Five steps are expected, 0 with the preparing text, then 25, 50, 75 and 100 with
        // matching percentages, after which the header and headerView are gone.
        assertEquals("0 Preparing backup;25 25% done;50 50% done;75 75% done;100 100% done;", shown.toString());
        assertEquals(0, chats.listView.getHeaderViewsCount());
        assertNull(chats.headerView);
    }

    @Test
    public void aFailedBackupLeavesTheErrorInTheHeader() throws Exception {
        ConversationsFragment chats = chats(openHome());
        // Offline, the backup fails; the header stays with its progress bar hidden, the failure
        // title and a status icon.
        setOnline(false);
        com.lanvedor.backup.BackupService.getInstance().start().join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chats.listView.getHeaderViewsCount());
        assertEquals(View.GONE, chats.progressBar.getVisibility());
        assertEquals("Backup failed", chats.titleView.getText().toString());
        assertNotNull(chats.statusIcon.getDrawable());

        // A click on the error header removes it.
        chats.headerView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chats.listView.getHeaderViewsCount());
    }
}

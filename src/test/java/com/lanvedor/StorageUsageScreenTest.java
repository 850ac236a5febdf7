/*
 * Checks the storage list screen, which lists each chat with its size, largest first, followed by
 * a footer that hides when the scan ends. Messages go straight into the store through text and
 * video, and awaitList drives layout until that footer hides; rows are then read by child
 * position. The tests also cover the results the detail screen sends back, and a chat's memory
 * model being replaced while the list is open.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.data.ChatMemoryModel;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.StorageUsageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class StorageUsageScreenTest extends AppTestBase {
    private static Jid jid(String raw) {
        return JidFactory.getInstance().fromString(raw);
    }

    /**
     * Inserts one text message; the assert fails at once if the store reports the insert did not
     * happen.
     */
    private static void text(String chat, String id) {
        ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(jid(chat), false, id), 1000L);
        message.setText("hello");
        assertTrue(MessageStore.getInstance().insertMessage(message));
    }

    /**
     * size sets fileSize, which is where the size shown on the chat's row comes from.
     */
    private static void video(String chat, String id, long size) {
        FMessageVideo message = new FMessageVideo(new ProtocolMessage.MessageKey(jid(chat), false, id), 2000L);
        message.fileSize = size;
        assertTrue(MessageStore.getInstance().insertMessage(message));
    }

    /** Lays the list out until the scan is done, its footer hidden. */
    private static RecyclerView awaitList(StorageUsageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.storage_usage_list);
        long deadline = System.currentTimeMillis() + 10000;
        // Each round drains the main looper, then measures and lays the list out at 480 by 2000 so
        // rows exist for rowText. The footer check comes after the layout, so the list returned
        // already shows the final rows.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            if (activity.adapter.footerVisibility == View.GONE) {
                return list;
            }
        }
        // If the footer has not hidden after ten seconds the test fails, rather than reading a
        // half-built list.
        throw new AssertionError("the storage scan did not end");
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenListsEachChatWithItsSizeLargestFirst() {
        text("111@s.lanvedor.net", "t1");
        // 1536 bytes is one and a half times 1024, shown as "1.5 KB"; chat 111's text message does
        // not change that figure.
        video("111@s.lanvedor.net", "v1", 1536L);
        video("222@s.lanvedor.net", "v2", 3L * 1024 * 1024);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.storage_usage);
        StorageUsageActivity activity = Robolectric.buildActivity(StorageUsageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = awaitList(activity);

        // Two chat rows plus the footer: 222 at 3 MB sorts ahead of 111, and the footer at
        // position 2 is hidden.
        assertEquals(3, list.getChildCount());
        // With no phone-book contact, a chat is named by the user part of its jid.
        assertEquals("222", rowText(list, 0, R.id.storage_usage_row_name));
        assertEquals("3 MB", rowText(list, 0, R.id.storage_usage_row_size));
        assertEquals("111", rowText(list, 1, R.id.storage_usage_row_name));
        assertEquals("1.5 KB", rowText(list, 1, R.id.storage_usage_row_size));
        assertEquals(View.GONE, list.getChildAt(2).getVisibility());
    }

    @Test
    public void aChatTheDetailScreenEmptiedLeavesTheListAndAnUpdatedOneShowsItsNewSize() {
        video("111@s.lanvedor.net", "v1", 2048L);
        video("222@s.lanvedor.net", "v2", 4096L);
        StorageUsageActivity activity = Robolectric.buildActivity(StorageUsageActivity.class).setup().get();
        awaitList(activity);

        Intent emptied = new Intent().putExtra("STORAGE_USAGE_CONTACT_JID", "222@s.lanvedor.net");
        // Result code 1 with a jid removes that chat from the list, the same code the detail
        // screen sets when a chat is emptied.
        activity.onActivityResult(0, 1, emptied);
        shadowOf(Looper.getMainLooper()).idle();
        ChatMemoryModel model = new ChatMemoryModel();
        // The model's overall size replaces the chat's listed size, so 1024 bytes shows as "1 KB".
        model.overallSize = 1024L;
        Intent updated = new Intent().putExtra("STORAGE_USAGE_CONTACT_JID", "111@s.lanvedor.net").putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", model);
        // Result code 2 with a jid and a model updates that chat's row.
        activity.onActivityResult(0, 2, updated);
        RecyclerView list = awaitList(activity);

        assertEquals(1, activity.adapter.items.size());
        assertEquals("111", rowText(list, 0, R.id.storage_usage_row_name));
        assertEquals("1 KB", rowText(list, 0, R.id.storage_usage_row_size));
    }

    @Test
    public void aChatLeftWithoutMessagesLeavesTheOpenList() {
        video("111@s.lanvedor.net", "v1", 2048L);
        StorageUsageActivity activity = Robolectric.buildActivity(StorageUsageActivity.class).setup().get();
        awaitList(activity);

        // Storing a fresh ChatMemoryModel with no size set for the list's only chat removes its
        // row, without any activity result.
        StorageUsageStore.getInstance().updateMemoryModel(jid("111@s.lanvedor.net"), new ChatMemoryModel());
        RecyclerView list = awaitList(activity);

        assertEquals(0, activity.adapter.items.size());
        // Only the footer is left as a child.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aPhoneBookContactsChatIsListedByItsName() throws Exception {
        // Syncing the phone book first lets the chat for +1 555 0100 be listed as zoe rather than
        // by its number.
        ContactPickerTest.syncPhoneBook(new String[] {"zoe", "+1 555 0100"});
        video("15550100@s.lanvedor.net", "v1", 2048L);
        StorageUsageActivity activity = Robolectric.buildActivity(StorageUsageActivity.class).setup().get();
        assertEquals("zoe", rowText(awaitList(activity), 0, R.id.storage_usage_row_name));
    }
}

/*
 * Covers the per-chat storage detail screen. Messages for one phone-book chat are inserted
 * straight into the store, then the storage list is opened and its first row tapped to reach the
 * detail screen. Deletions are checked in the database through count as well as on screen. The
 * result codes expected here are 2 when the chat keeps messages and 1 when it is emptied. Those
 * same codes are what StorageUsageScreenTest passes to the list's onActivityResult.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.data.StorageContext;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class StorageUsageDetailScreenTest extends AppTestBase {
    private static final String CHAT = "15550100@s.lanvedor.net";

    /** The chat's contact, "zoe", comes from the phone book through a contact sync. */
    @Before
    public void phoneBook() throws Exception {
        new ContactPickerTest().phoneBook();
    }

    /**
     * Every key points at CHAT with the same second argument and differs only in id, so t1 and v1
     * are distinct messages.
     */
    private static ProtocolMessage.MessageKey key(String id) {
        return new ProtocolMessage.MessageKey(JidFactory.getInstance().fromString(CHAT), false, id);
    }

    /** Opens the storage list, waits for its scan and taps the chat's row. */
    private static StorageUsageDetailActivity openDetail() {
        StorageUsageActivity list = Robolectric.buildActivity(StorageUsageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.storage_usage_list);
        // The list's footer hides once its scan ends. This loop gives up after ten seconds without
        // failing, which leaves the tap below to fail on an empty list.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.adapter.footerVisibility != View.GONE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out at 480 by 2000 makes the RecyclerView create its row views;
        // without that, getChildAt(0) would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // CHAT is the only chat with messages, so row 0 is its row.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(StorageUsageDetailActivity.class, opened).setup().get();
    }

    private static String rowText(StorageUsageDetailActivity activity, int row, int view) {
        return ((TextView) activity.findViewById(row).findViewById(view)).getText().toString();
    }

    /**
     * Runs a one-column query with CHAT bound to its single placeholder and returns the first
     * row's integer. The cursor is closed even if reading fails. Each query passed in must have
     * exactly one ? to match the one bound argument.
     */
    private static int count(String sql) {
        Cursor cursor = StorageContext.getInstance().connectionProvider.getConnection().rawQuery(sql, new String[]{CHAT});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void theDetailScreenShowsTheChatsSizesAndDeletingVideosEmptiesThem() {
        ProtocolMessage text = new ProtocolMessage(key("t1"), 1000L);
        text.setText("hello");
        assertTrue(MessageStore.getInstance().insertMessage(text));
        FMessageVideo video = new FMessageVideo(key("v1"), 2000L);
        // 3 * 1024 * 1024 = 3145728 bytes; with the text message included, the total still reads
        // "3 MB".
        video.fileSize = 3L * 1024 * 1024;
        assertTrue(MessageStore.getInstance().insertMessage(video));

        StorageUsageDetailActivity activity = openDetail();
        TextView total = activity.getSupportActionBar().getCustomView().findViewById(R.id.storage_usage_detail_all_size);
        assertEquals("3 MB", total.getText().toString());
        assertEquals("zoe", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.storage_usage_detail_name)).getText().toString());
        assertEquals("1", rowText(activity, R.id.video_row, R.id.storage_usage_detail_count));
        assertEquals("3 MB", rowText(activity, R.id.video_row, R.id.storage_usage_detail_size));
        assertEquals("1", rowText(activity, R.id.text_row, R.id.storage_usage_detail_count));

        // Manage mode selects categories for deletion. Tapping the text row leaves only the video
        // category selected, as the "Delete 3 MB" label and the surviving text message confirm.
        activity.findViewById(R.id.storage_usage_detail_manage).performClick();
        activity.findViewById(R.id.text_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete 3 MB", ((TextView) activity.findViewById(R.id.storage_usage_detail_clear)).getText().toString());
        activity.findViewById(R.id.storage_usage_detail_clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The deleted category and the media type queried here share the value 3. No such message
        // may remain, while the one of type 0 stays.
        assertEquals(0, count("SELECT COUNT(*) FROM messages WHERE key_remote_jid=? AND media_wa_type=3"));
        // The deletion is also recorded as one job for the chat that names only that category and
        // has a null starred message id.
        assertEquals(1, count("SELECT COUNT(*) FROM deleted_chat_jobs WHERE key_remote_jid=? AND deleted_message_categories='[\"3\"]' AND deleted_starred_message_id IS NULL"));
        assertEquals(1, count("SELECT COUNT(*) FROM messages WHERE key_remote_jid=? AND media_wa_type=0"));
        assertEquals("0", rowText(activity, R.id.video_row, R.id.storage_usage_detail_count));
        assertEquals("0 B", total.getText().toString());
        // Result code 2 tells the list screen the chat shrank but still has messages.
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void deletingWithStarredMessagesRecountsTheChatAndAnEmptiedChatClosesTheScreen() {
        FMessageVideo video = new FMessageVideo(key("v1"), 2000L);
        video.fileSize = 2048L;
        assertTrue(MessageStore.getInstance().insertMessage(video));

        StorageUsageDetailActivity activity = openDetail();
        activity.findViewById(R.id.storage_usage_detail_manage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.storage_usage_detail_clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.confirmation_checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        // The screen finishes asynchronously, so the looper is drained until it does or ten
        // seconds pass; the assert right after catches a timeout.
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // Result code 1 tells the list screen the chat has no messages left.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(0, count("SELECT COUNT(*) FROM messages WHERE key_remote_jid=?"));
    }
}

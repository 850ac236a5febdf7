/*
 * Checks that tapping a picture row in a chat opens the media viewer on that picture, and that a
 * picture whose file does not exist gives a toast instead. Each test stores messages for one jid
 * through MessageStore, opens Conversation on that jid and clicks a list row. It then builds
 * MediaView from the intent that Conversation started.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.messages.FMessageImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ConversationMediaViewTest extends AppTestBase {
    /**
     * Every stored message and the opened chat share this jid, so the list holds exactly the
     * messages a test stored.
     */
    private final Jid jid = JidFactory.getInstance().fromString("15550005555@s.lanvedor.net");

    /**
     * Stores an incoming image message (fromMe false) under the given id and points it at the
     * file; nothing here checks that the file exists.
     */
    private void storeImage(String id, long time, File file) {
        FMessageImage image = new FMessageImage(new ProtocolMessage.MessageKey(jid, false, id), time);
        image.file = file;
        MessageStore.getInstance().insertMessage(image);
    }

    /**
     * Writes a real 4x4 PNG into the app's files directory so the viewer has a decodable image and
     * no missing-file toast.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the chat and taps its row at the position. */
    private MediaView tapRow(int position) {
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        // Runs the work posted during setup so the list has its rows before a child is looked up.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        // The position is used as a child index, which matches the row position only while the
        // list is unscrolled and every row is laid out.
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent intent = shadowOf(conversation).getNextStartedActivity();
        // The viewer is built from the intent the chat recorded as started, so what it shows
        // depends only on that intent's content.
        return Robolectric.buildActivity(MediaView.class, intent).setup().get();
    }

    @Test
    public void aTappedPictureOpensInTheViewerAtItsPosition() throws Exception {
        storeImage("P1", 1000, picture("p1.png"));
        FMessageText text = new FMessageText(new ProtocolMessage.MessageKey(jid, false, "T1"), 1500);
        text.setText("nice");
        MessageStore.getInstance().insertMessage(text);
        storeImage("P2", 2000, picture("p2.png"));

        // Rows are in time order: P1 at 1000, T1 at 1500, P2 at 2000, so row 2 is P2. The viewer
        // counts only the two pictures, which gives item 1 and "2 of 2".
        MediaView viewer = tapRow(2);

        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.media_view_pager)).getCurrentItem());
        assertEquals("P2", viewer.currentMessage.key.id);
        assertEquals("2 of 2", ((TextView) viewer.findViewById(R.id.media_view_position)).getText().toString());
        // No toast here means both picture files were found.
        assertNull(ShadowToast.getLatestToast());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.media_view_pager);
        // Clicking a page view toggles the viewer's chrome, and the two asserts below check that
        // it is now hidden.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertFalse(viewer.uiVisible);
        assertEquals(View.GONE, viewer.findViewById(R.id.media_view_controls).getVisibility());
    }

    @Test
    public void aPictureWhoseFileIsMissingGivesTheToast() {
        // The file is named but never written, so it is absent when the row is tapped.
        storeImage("P3", 1000, new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"));

        tapRow(0);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.media_view_file_missing), ShadowToast.getTextOfLatestToast());
    }
}

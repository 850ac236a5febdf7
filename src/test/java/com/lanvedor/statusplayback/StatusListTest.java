/*
 * Posts text statuses from three authors straight into the message store and checks that the
 * status tab lists one row per author, the latest poster first, with each item being the author's
 * id. The fourth status is inserted after HomeActivity is built, so the list must also show
 * statuses stored after the screen was created.
 */
package com.lanvedor.statusplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lanvedor.AppTestBase;
import com.lanvedor.HomeActivity;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The status tab lists the contacts with statuses, the latest poster first. */
public class StatusListTest extends AppTestBase {
    static void postStatus(String author, String id, String text) {
        // The key puts the message in the status chat as not sent by this device, and the current
        // time is its timestamp, so the order of calls sets which poster is latest.
        ProtocolMessage status = new ProtocolMessage(new ProtocolMessage.MessageKey(JidFactory.STATUS_JID, false, id), System.currentTimeMillis());
        status.setText(text);
        // The author is carried as the remote resource, since the chat itself is the shared status
        // JID.
        status.setRemoteResource(JidFactory.getInstance().fromWaId(author));
        assertTrue(MessageStore.getInstance().insertMessage(status));
    }

    @Test
    public void statusTabListsTheAuthorsLatestFirst() {
        postStatus("15550101", "st-1", "first");
        postStatus("15550102", "st-2", "second");
        postStatus("15550101", "st-3", "third");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        postStatus("15550103", "st-4", "fourth");
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        ListView list = home.findViewById(R.id.status_list);
        // Four statuses give three rows: 15550101 posted twice but is listed once, at position 1,
        // by its later st-3, which came after 15550102's st-2.
        assertEquals(3, list.getCount());
        assertEquals("15550103", list.getItemAtPosition(0));
        assertEquals("15550101", list.getItemAtPosition(1));
        assertEquals("15550102", list.getItemAtPosition(2));
    }
}

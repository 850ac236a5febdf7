/*
 * Stores GIF messages in one chat, some starred and some whose file was deleted, then opens the
 * starred GIF page. It checks that the page lists only the starred GIFs whose files exist, with
 * the later-stored one first, and hands a tapped one to the callback. When nothing qualifies, the
 * page shows its no-results text instead. storeGif writes each message and its file; openPage
 * builds the page and waits until its load ends before laying it out.
 */
package com.lanvedor.gif_search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.R;
import com.lanvedor.StorageUsageActivity;
import com.lanvedor.data.ChatSessionStore;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.StarStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.picker.StarredGifPage;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.util.BackgroundExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StarredGifPageTest extends AppTestBase {
    /**
     * Every stored GIF uses this jid in its message key, so they all belong to one chat.
     */
    private final Jid jid = JidFactory.getInstance().fromString("15550005555@s.lanvedor.net");

    /** A received GIF message with its file (or one whose file is gone), starred or not. */
    private void storeGif(String id, boolean starred, boolean fileThere) throws Exception {
        FMessageVideo gif = new FMessageVideo(new ProtocolMessage.MessageKey(jid, false, id), 1000);
        gif.type = 13;
        gif.url = "http://127.0.0.1:1/d/gif/" + id;
        gif.mediaData = new MediaDataSnapshot();
        // Each message gets its own temp file, filled below with a decodable GIF so the page can
        // draw it.
        gif.mediaData.file = File.createTempFile("gif" + id, ".gif");
        Files.write(gif.mediaData.file.toPath(), GifSearchProviderTest.TINY_GIF);
        MessageStore.getInstance().insertMessage(gif);
        MessageStore.getInstance().updateMediaData(gif);
        // The file is deleted only after both store calls, so the stored path points to a file
        // that no longer exists, which is the case fileThere false sets up.
        if (!fileThere) {
            gif.mediaData.file.delete();
        }
        if (starred) {
            // setStarred takes a list; this one-element list stars just this message.
            StarStore.getInstance().setStarred(Collections.<ProtocolMessage>singletonList(gif), true);
        }
    }

    /** The starred page as the conversation's GIF popup builds it, laid out once its load ended. */
    private View openPage(List<GifResult> picked) {
        Activity activity = Robolectric.buildActivity(StorageUsageActivity.class).setup().get();
        StarredGifPage page = new StarredGifPage(activity, BackgroundExecutor.getInstance(), JidFactory.getInstance(), activity.getLayoutInflater(),
                com.lanvedor.core.locale.AccountInfo.getInstance(), MessageStore.getInstance(), MessageNotifier.INSTANCE, ChatSessionStore.getInstance(), picked::add);
        View view = page.createView(new FrameLayout(activity), 0);
        long deadline = System.currentTimeMillis() + 10000;
        // The progress container stays visible while the page loads, so its leaving VISIBLE marks
        // the end of the load; idling the looper lets the load's result arrive.
        while (view.findViewById(R.id.progress_container).getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact 480 by 800 layout makes the grid create child views for the test to click.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void theStarredPageListsTheStarredGifsNewestFirstAndATapHandsOneOn() throws Exception {
        // G1 and G3 are starred with files, G2 is not starred, and G4 is starred but has lost its
        // file, so two items are expected.
        storeGif("G1", true, true);
        storeGif("G2", false, true);
        storeGif("G3", true, true);
        storeGif("G4", true, false);
        List<GifResult> picked = new ArrayList<>();

        View view = openPage(picked);
        RecyclerView grid = view.findViewById(R.id.gif_grid);

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.no_results).getVisibility());
        // Child 0 is G3, stored after G1; tapping it hands on a result whose id and url are that
        // message's own.
        grid.getChildAt(0).performClick();
        assertEquals("G3", picked.get(0).id);
        assertEquals("http://127.0.0.1:1/d/gif/G3", picked.get(0).url);
    }

    @Test
    public void withNoStarredGifsThePageSaysSo() throws Exception {
        // One stored but unstarred GIF shows that the empty text comes from the star filter, not
        // from an empty message store.
        storeGif("G5", false, true);

        View view = openPage(new ArrayList<GifResult>());

        assertEquals(View.VISIBLE, view.findViewById(R.id.no_results).getVisibility());
        assertEquals("No starred GIFs", ((TextView) view.findViewById(R.id.no_results)).getText().toString());
    }
}

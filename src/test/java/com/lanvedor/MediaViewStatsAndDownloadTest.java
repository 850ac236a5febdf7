/*
 * Two Robolectric checks of MediaView. The first shows that opening the viewer from a chat row
 * logs a fieldstats event carrying that chat's message count, which is polled because it may
 * arrive after setup returns. The second builds a video whose recorded file no longer exists and
 * shows that tapping its page's Download button leaves the viewer open with no player and the
 * button still visible. Both tests share one chat jid and destroy the viewer at the end.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.messages.FMessageImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

public class MediaViewStatsAndDownloadTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550007171@s.lanvedor.net");

    @Test
    public void openingTheViewerFromAChatLogsTheChatsMessageCount() throws Exception {
        // A real 4x4 PNG on disk gives the picture message a decodable file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FMessageText text = new FMessageText(new ProtocolMessage.MessageKey(jid, false, "T1"), 1000);
        text.setText("look");
        MessageStore.getInstance().insertMessage(text);
        FMessageImage image = new FMessageImage(new ProtocolMessage.MessageKey(jid, false, "P1"), 2000);
        image.file = file;
        MessageStore.getInstance().insertMessage(image);
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);

        // Row 1 is the picture: the text at time 1000 fills row 0 and the image at 2000 follows
        // it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(conversation).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MediaView> viewer = Robolectric.buildActivity(MediaView.class, intent).setup();
        // Polls at most 100 times at 20 ms, about two seconds. messageCount=2 counts the text and
        // the picture, not just the media.
        for (int i = 0; i < 100 && !AppStartTest.logged("fieldstats/MediaViewEvent messageCount=2"); i++) {
            Thread.sleep(20);
        }

        assertTrue(AppStartTest.logged("fieldstats/MediaViewEvent messageCount=2"));
        viewer.destroy();
    }

    @Test
    public void aDownloadTheStoreRefusesLeavesThePageAsItWas() throws Exception {
        // The video's file was recorded in its row and has since gone: the store calls its download
        // done, so a tap on Download starts none.
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(jid, false, "V1"), 3000);
        video.mediaData = new MediaDataSnapshot();
        video.mediaData.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4");
        video.url = "http://127.0.0.1:1/v/V1";
        MessageStore.getInstance().insertMessage(video);
        org.robolectric.android.controller.ActivityController<MediaView> controller = Robolectric.buildActivity(MediaView.class, MediaView.createIntent(RuntimeEnvironment.getApplication(), video)).setup();
        MediaView viewer = controller.get();
        ShadowLooper.idleMainLooper();
        // The pager's first child is the single video's page.
        ViewGroup page = (ViewGroup) ((ViewPager) viewer.findViewById(R.id.media_view_pager)).getChildAt(0);
        View download = null;
        // Scans the page's children and keeps the last Button found, which is taken to be
        // Download.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof Button) {
                download = page.getChildAt(i);
            }
        }

        download.performClick();
        ShadowLooper.idleMainLooper();

        // The refused download must create no player, keep the viewer open and leave Download
        // showing.
        assertTrue(viewer.videoPlayers.isEmpty());
        assertFalse(viewer.isFinishing());
        assertEquals(View.VISIBLE, download.getVisibility());
        controller.destroy();
    }
}

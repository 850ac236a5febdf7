/*
 * Robolectric checks of the media gallery, which lists only a chat's picture and video messages.
 * The gallery can be reached from the contact info screen's media card or from a group chat's
 * menu. Each test stores messages first, opens the gallery by following the intent the previous
 * screen started, and then inspects the grid. A tap on a tile should open MediaView at that item's
 * position. The empty-chat test expects a zero-count grid and a visible empty view.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.messages.FMessageImage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MediaGalleryTest extends AppTestBase {

    /**
     * Stores three messages for one chat: picture P1 at 1000, text T1 at 1500 and video V1 at
     * 2000. Only P1 and V1 are media, so the tests expect a count of two, with P1 at grid position
     * 0 and V1 at position 1.
     */
    private static void storeMedia(Jid jid) {
        MessageStore.getInstance().insertMessage(new FMessageImage(new ProtocolMessage.MessageKey(jid, false, "P1"), 1000));
        FMessageText text = new FMessageText(new ProtocolMessage.MessageKey(jid, false, "T1"), 1500);
        text.setText("nice");
        MessageStore.getInstance().insertMessage(text);
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(jid, true, "V1"), 2000);
        video.mediaData = new MediaDataSnapshot();
        MessageStore.getInstance().insertMessage(video);
    }

    /** Opens the gallery that the activity started last. */
    private static MediaGallery gallery(android.app.Activity from) {
        // Asserting the target class first makes a wrong intent fail here, with a clear message,
        // rather than inside buildActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaGallery.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaGallery.class, intent).setup().get();
    }

    /** Opens a group chat and picks its menu's media item (6). */
    private static MediaGallery galleryFromGroupMenu(Jid group) {
        // Makes the user's own jid the group's only participant before the chat screen is built.
        GroupManager.getInstance().setParticipants(group, Collections.singletonList(ChatMediaHelper.getInstance().getOwnJid()));
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), group)).setup().visible();
        try {
            // Runs work posted during setup before the menu is touched, so the click sees the
            // finished screen.
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(controller.get()).clickMenuItem(6));
            return gallery(controller.get());
        } finally {
            // The chat screen is torn down even when an assert fails. The gallery built from its
            // intent is returned and stays usable.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theContactInfoMediaCardOpensTheGalleryAndATapOpensTheViewerThere() {
        Jid jid = JidFactory.getInstance().fromString("15550007777@s.lanvedor.net");
        storeMedia(jid);
        ContactInfo info = Robolectric.buildActivity(ContactInfo.class, ContactInfo.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        MediaCard card = info.findViewById(R.id.media_card);
        // "2 media files" counts P1 and V1; the text message T1 is left out.
        assertEquals("2 media files", ((TextView) card.getChildAt(0)).getText().toString());

        card.performClick();
        MediaGallery gallery = gallery(info);

        GridView grid = gallery.findViewById(R.id.media_gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is P1, the earliest media item, which is why the viewer reports "1 of 2".
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        MediaView viewer = Robolectric.buildActivity(MediaView.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals("P1", viewer.currentMessage.key.id);
        assertEquals("1 of 2", ((TextView) viewer.findViewById(R.id.media_view_position)).getText().toString());
    }

    @Test
    public void aGroupChatMenuOpensTheGalleryOfTheGroupsMedia() {
        Jid group = JidFactory.getInstance().fromString("15550002222-1700000000@g.us");
        storeMedia(group);

        MediaGallery gallery = galleryFromGroupMenu(group);

        GridView grid = gallery.findViewById(R.id.media_gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 1 is the video, after the earlier picture.
        assertEquals("V1", ((ProtocolMessage) grid.getAdapter().getItem(1)).key.id);
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        MediaView viewer = Robolectric.buildActivity(MediaView.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals("V1", viewer.currentMessage.key.id);
    }

    @Test
    public void anEmptyChatShowsTheEmptyState() {
        // Nothing is stored for this group, so the gallery opens on a chat with no messages at
        // all.
        MediaGallery gallery = galleryFromGroupMenu(JidFactory.getInstance().fromString("15550003333-1700000000@g.us"));

        assertEquals(0, ((GridView) gallery.findViewById(R.id.media_gallery_grid)).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, gallery.findViewById(R.id.media_gallery_empty).getVisibility());
    }
}

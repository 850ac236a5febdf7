/*
 * Sends a sticker from a file placed in the stickers directory and follows it both ways. Going
 * out, the server must receive an upload that matches the file byte for byte. Coming back in as
 * another user's message, the row must swap its label for the downloaded image. signInWithMedia
 * returns the reader of what the client sends, and next reads the outgoing message from it.
 */
package com.lanvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.media.upload.MediaServerTestBase;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.messages.StickerMessage;
import com.lanvedor.stickers.picker.StickerPicker;
import com.lanvedor.stickers.picker.StickerPickerPagesTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Stickers (F3): the composer's sticker button opens the sticker picker over the chat; a picked sticker goes up and out as a sticker message, and the other user's chat shows its image once downloaded. */
public class StickerSendTest extends MediaServerTestBase {
    @Test
    public void aPickedStickerGoesOutAndTheOtherUsersChatShowsIt() throws Exception {
        ProtocolReader fromServer = signInWithMedia();
        File sticker = new File(new File(AccountInfo.getInstance().getStickersDir(), "owls"), "hoot.webp");
        // The owls folder is the picker page id looked for below; mkdirs creates it, since the
        // write needs the parent to exist.
        sticker.getParentFile().mkdirs();
        // The bytes are arbitrary; only their equality with the uploaded bytes is checked.
        Files.write(sticker.toPath(), "RIFF webp of an owl".getBytes("UTF-8"));
        Conversation conversation = openChat();

        conversation.findViewById(R.id.sticker_btn).performClick();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.sticker_panel).getVisibility());
        StickerPicker picker = conversation.stickerPicker;
        // Tries up to 500 rounds of 20 ms, about ten seconds, for the picker to load the owls
        // page, ending early once a view tagged owls exists.
        for (int i = 0; i < 500 && picker.viewPager.findViewWithTag("owls") == null; i++) {
            // the user turns to the owls' page once the picker lists it
            for (int page = 0; page < picker.pages.length; page++) {
                if ("owls".equals(picker.pages[page].getId())) {
                    picker.viewPager.setCurrentItem(page);
                }
            }
            // Laying out the root view again lets the ViewPager create the page for its current
            // item.
            StickerPickerPagesTest.layout(conversation.findViewById(R.id.sticker_panel).getRootView());
            Thread.sleep(20);
        }
        // One more layout after the loop gives the page's RecyclerView its children before the
        // first one is clicked.
        StickerPickerPagesTest.layout(conversation.findViewById(R.id.sticker_panel).getRootView());
        ((RecyclerView) picker.viewPager.findViewWithTag("owls")).getChildAt(0).performClick();
        // next waits for the message node the pick produced to reach the server side.
        ProtocolNode message = next(fromServer, "message");

        assertEquals(View.GONE, conversation.findViewById(R.id.sticker_panel).getVisibility());
        assertEquals("20", message.getAttribute("mediatype", null));
        assertEquals("image/webp", message.getAttribute("mimetype", null));
        assertArrayEquals(Files.readAllBytes(sticker.toPath()), fetch(message.getAttribute("url", null)));

        // receiveAsPeerAndOpenChat returns the other user's chat list; the sticker lands in row 1
        // of it.
        ListView list = receiveAsPeerAndOpenChat(message);
        assertEquals(StickerMessage.class, stored().getClass());
        assertEquals("Sticker", ((TextView) list.getChildAt(1).findViewById(R.id.media_label)).getText().toString());
        // once downloaded, the row shows the sticker's image in place of the label
        for (int i = 0; i < 250 && list.getChildAt(1).findViewById(R.id.media_label).getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.media_label).getVisibility());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable());
    }
}

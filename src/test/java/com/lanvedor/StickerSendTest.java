package com.lanvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.media.upload.MediaServerTestBase;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.messages.StickerMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Stickers (F3): the composer's sticker button opens the sticker picker over the chat; a picked sticker goes up and out as a sticker message, and the other user's chat shows it. */
public class StickerSendTest extends MediaServerTestBase {
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedStickerGoesOutAndTheOtherUsersChatShowsIt() throws Exception {
        File sticker = new File(new File(AccountInfo.getInstance().getStickersDir(), "owls"), "hoot.webp");
        sticker.getParentFile().mkdirs();
        Files.write(sticker.toPath(), "RIFF webp of an owl".getBytes("UTF-8"));
        ProtocolReader fromServer = signInWithMedia();
        Conversation conversation = openChat();

        conversation.findViewById(R.id.sticker_btn).performClick();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.sticker_panel).getVisibility());
        for (int i = 0; i < 500 && conversation.stickerPicker.viewPager.findViewWithTag("owls") == null; i++) {
            layout(conversation.findViewById(R.id.sticker_panel).getRootView());
        }
        layout(conversation.findViewById(R.id.sticker_panel).getRootView());
        ((RecyclerView) conversation.stickerPicker.viewPager.findViewWithTag("owls")).getChildAt(0).performClick();
        ProtocolNode message = next(fromServer, "message");

        assertEquals(View.GONE, conversation.findViewById(R.id.sticker_panel).getVisibility());
        assertEquals("20", message.getAttribute("mediatype", null));
        assertEquals("image/webp", message.getAttribute("mimetype", null));
        assertArrayEquals(Files.readAllBytes(sticker.toPath()), fetch(message.getAttribute("url", null)));

        controller.pause().stop().destroy();
        sendAsPeer(message);
        for (int i = 0; i < 250 && stored().key.fromMe; i++) {
            Thread.sleep(20);
        }
        ListView list = openChat().findViewById(R.id.conversation_list);
        ShadowLooper.idleMainLooper();
        assertEquals(StickerMessage.class, stored().getClass());
        assertEquals("Sticker", ((TextView) list.getChildAt(1).findViewById(R.id.media_label)).getText().toString());
    }
}

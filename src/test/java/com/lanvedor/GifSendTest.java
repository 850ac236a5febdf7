/*
 * Runs a GIF send from start to finish against the test media server. It puts GIF bytes on the
 * server, picks that URL through the chat's attach popup and the GIF panel callback, and sends it
 * from the preview screen. It then reads the outgoing message node from the server stream. The
 * second half has the peer receive that node and waits for the row to show the downloaded picture
 * and the caption. Asynchronous steps are awaited by idling the main looper and sleeping 20 ms,
 * for at most 250 rounds.
 */
package com.lanvedor;

import com.lanvedor.media.upload.MediaServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.gallerypicker.MediaPreviewActivity;
import com.lanvedor.gif_search.GifResult;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.messages.FMessageGif;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** GIFs (D2/F2): a GIF picked in the chat's GIF panel goes up and out as a GIF message with the composer's text as its caption, and the other user's chat keeps its type and shows its picture once downloaded. */
public class GifSendTest extends MediaServerTestBase {
    @Test
    public void aPickedGifGoesOutWithItsCaptionAndTheOtherUsersChatShowsIt() throws Exception {
        // The returned reader yields the nodes the app sends to the server; next() reads the
        // message from it later.
        ProtocolReader fromServer = signInWithMedia();
        byte[] bytes = ConversationListenersTest.GIF;
        String url = media.put("/d/gif/cat", bytes);
        Conversation conversation = openChat();
        ((EditText) conversation.findViewById(R.id.entry)).setText("so true");
        conversation.findViewById(R.id.input_attach_button).performClick();
        conversation.attachPopup.getContentView().findViewById(R.id.pickfiletype_gif).performClick();
        // Calls the panel's callback directly with a 1 by 1 result whose two URLs are both the
        // uploaded path.
        conversation.panel.callback.onGifSelected(new GifResult("cat", url, url, 1, 1));
        // The preview activity may be started only after background work, so the loop polls until
        // it appears or the rounds run out.
        for (int i = 0; i < 250 && shadowOf(conversation).peekNextStartedActivityForResult() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowActivity.IntentForResult preview = shadowOf(conversation).getNextStartedActivityForResult();
        MediaPreviewActivity previewScreen = Robolectric.buildActivity(MediaPreviewActivity.class, preview.intent).setup().get();
        previewScreen.findViewById(R.id.media_preview_send).performClick();
        // Separately built activities are not linked, so the preview screen's result is handed
        // back to the chat by hand.
        shadowOf(conversation).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        ProtocolNode message = next(fromServer, "message");

        assertEquals("13", message.getAttribute("mediatype", null));
        assertEquals("image/gif", message.getAttribute("mimetype", null));
        assertEquals("so true", message.getDataString());
        assertArrayEquals(bytes, fetch(message.getAttribute("url", null)));
        // The composer's text goes out as the caption and the entry is empty afterwards.
        assertEquals("", ((EditText) conversation.findViewById(R.id.entry)).getText().toString());

        // The assertions below read child 1 of the returned list as the GIF's row.
        ListView list = receiveAsPeerAndOpenChat(message);
        assertEquals(FMessageGif.class, stored().getClass());
        assertEquals("image/gif", ((FMessageGif) stored()).mimeType);
        // once downloaded, the GIF's picture fills the row's box, as a picture's does
        for (int i = 0; i < 250 && !(list.getChildAt(1).findViewById(R.id.media_label).getBackground() instanceof BitmapDrawable); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The decoded bitmap is expected to be 1 pixel wide.
        assertEquals(1, ((BitmapDrawable) list.getChildAt(1).findViewById(R.id.media_label).getBackground()).getBitmap().getWidth());
        assertEquals("so true", ((TextView) list.getChildAt(1).findViewById(R.id.caption)).getText().toString());
    }
}

/*
 * Checks that a received picture replaces a row's text label once its file is downloaded. The chat
 * screen is open before the peer sends, and the media server holds the file's path behind a latch.
 * The test first waits for the row and checks the "Photo" label. It then releases the latch and
 * polls until the label's background is a bitmap as wide as the sent PNG, with the text gone.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.MediaServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * A picture a user sends shows in its row once its file is downloaded, in place of the grey label.
 * The sender is one no other test chats with, so no chat screen another test left open takes the download.
 */
public class ConversationRowImageTest extends PeerChatTestBase {
    /**
     * Number only this test uses as a sender.
     */
    private static final String SENDER = "201@" + MessageTransport.SERVER_DOMAIN;

    @Test
    public void aReceivedPictureShowsInItsRowOnceDownloaded() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG; its width of 40 is what the downloaded bitmap is checked against.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose; put returns the URL the message carries.
        try (MediaServer media = new MediaServer("127.0.0.1", 0).start()) {
            ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class,
                    Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString(SENDER))).setup();
            Conversation conversation = chat.get();
            // the file comes only after the row was seen with its label
            CountDownLatch slowNetwork = media.hold("/d/image/I1");
            try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), SENDER)) {
                peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                        new ProtocolAttribute("id", "I1"), new ProtocolAttribute("type", "media"), new ProtocolAttribute("mediatype", "1"),
                        new ProtocolAttribute("url", media.put("/d/image/I1", png.toByteArray()))}, (byte[]) null));
                ListView list = conversation.findViewById(R.id.conversation_list);
                // Each poll idles the main looper so posted list updates reach the row before it
                // is counted.
                MessagingConnectionTest.await("the row", () -> {
                    ShadowLooper.idleMainLooper();
                    return list.getChildCount() == 1;
                });
                assertEquals("Photo", ((TextView) list.getChildAt(0).findViewById(R.id.media_label)).getText().toString());
                // Releases the held path; the download can finish from here on.
                slowNetwork.countDown();
                MessagingConnectionTest.await("the picture", () -> {
                    ShadowLooper.idleMainLooper();
                    // The row keeps its media_label view; only its background becomes a
                    // BitmapDrawable once the file is in.
                    return list.getChildAt(0).findViewById(R.id.media_label).getBackground() instanceof BitmapDrawable;
                });
                TextView box = list.getChildAt(0).findViewById(R.id.media_label);
                assertEquals(40, ((BitmapDrawable) box.getBackground()).getBitmap().getWidth());
                // With the picture shown, the label text is empty.
                assertTrue(box.getText().toString().isEmpty());
            }
            chat.pause().stop().destroy();
        }
    }
}

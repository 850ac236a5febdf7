package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.MediaServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

/** A picture the peer sends shows in its row once its file is downloaded, in place of the grey label. */
public class ConversationRowImageTest extends PeerChatTestBase {
    @Test
    public void aReceivedPictureShowsInItsRowOnceDownloaded() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (MediaServer media = new MediaServer("127.0.0.1", 0).start()) {
            Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
            try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
                peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                        new ProtocolAttribute("id", "I1"), new ProtocolAttribute("type", "media"), new ProtocolAttribute("mediatype", "1"),
                        new ProtocolAttribute("url", media.put("/d/image/I1", png.toByteArray()))}, (byte[]) null));
                ListView list = conversation.findViewById(R.id.conversation_list);
                MessagingConnectionTest.await("the row", () -> {
                    ShadowLooper.idleMainLooper();
                    return list.getChildCount() == 1;
                });
                TextView box = list.getChildAt(0).findViewById(R.id.media_label);
                assertEquals("Photo", box.getText().toString());
                MessagingConnectionTest.await("the picture", () -> {
                    ShadowLooper.idleMainLooper();
                    return box.getBackground() instanceof BitmapDrawable;
                });
                assertEquals(40, ((BitmapDrawable) box.getBackground()).getBitmap().getWidth());
                assertTrue(box.getText().toString().isEmpty());
            }
        }
    }
}

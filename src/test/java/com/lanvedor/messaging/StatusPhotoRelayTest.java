package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageImage;

import org.junit.Test;

import java.util.List;

/** Another user's photo status reaches this client through the chat-server stand-in as a photo, with its file's url. */
public class StatusPhotoRelayTest extends PeerChatTestBase {
    @Test
    public void aPhotoStatusArrivesAsAPhoto() throws Exception {
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            // Attributes are passed as alternating name/value pairs, and the url is only compared
            // as a string afterwards, so nothing is fetched from it.
            peer.send("message", "to", "status@broadcast", "id", "SP1", "type", "media", "mediatype", "1",
                    "url", "http://127.0.0.1:1/d/image/SP1", "mimetype", "image/jpeg", "size", "12", "hash", "h1");
            // Polls because the node is stored on the app's own threads after the peer's write
            // returns, so the store can still be empty right after send.
            MessagingConnectionTest.await("the status", () -> !MessageStore.getInstance().getMessages(JidFactory.STATUS_JID).isEmpty());
        }
        List<ProtocolMessage> statuses = MessageStore.getInstance().getMessages(JidFactory.STATUS_JID);
        // Takes the last stored status; the cast fails the test if the status was stored as some
        // other message type.
        FMessageImage photo = (FMessageImage) statuses.get(statuses.size() - 1);
        assertEquals("http://127.0.0.1:1/d/image/SP1", photo.url);
    }
}

/*
 * Plays a bare server over a loopback socket. After reading the app's auth and answering success,
 * it writes five unasked stanzas and checks each one's effect in preferences, the identity key
 * database, the contact store and the business profile store. The wait is on the business profile,
 * the last stanza written. The other checks follow on the assumption that the stanzas are handled
 * in the order written.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanvedor.AppTestBase;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ContactStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.ProtocolWriter;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/**
 * What the server tells unasked and nothing of the tree asks for: the account's privacy settings
 * (63), other users' keys (66, 67), a new push name (88) and a business's changed profile (127)
 * reach their listeners from the stanzas that carry them.
 */
public class ServerNoticesTest extends AppTestBase {
    /**
     * attributes are name, value pairs, halved into ProtocolAttribute objects; children become the
     * node's child nodes.
     */
    private static ProtocolNode node(String tag, String[] attributes, ProtocolNode... children) {
        ProtocolAttribute[] attrs = new ProtocolAttribute[attributes.length / 2];
        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = new ProtocolAttribute(attributes[2 * i], attributes[2 * i + 1]);
        }
        return new ProtocolNode(tag, attrs, children);
    }

    /**
     * A node whose data is one byte, so each key part can be told apart in the arrays checked
     * below.
     */
    private static ProtocolNode bytes(String tag, int value) {
        return new ProtocolNode(tag, null, new byte[]{(byte) value});
    }

    @Test
    public void privacyKeysPushNameAndBusinessNoticesReachTheirListeners() throws Exception {
        try (ServerSocket fake = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            fake.setSoTimeout(20000);
            MessageTransport transport = MessagingConnectionTest.startAppWithServer(fake.getLocalPort());
            try (Socket client = fake.accept()) {
                // The app's auth stanza is read and discarded; any user is accepted.
                new ProtocolReader(client.getInputStream(), null).readStanza();
                ProtocolWriter writer = new ProtocolWriter(client.getOutputStream());
                writer.write(new ProtocolNode("success", null));
                writer.write(node("notification", new String[]{"from", "s.lanvedor.net", "type", "privacy", "id", "n1"},
                        node("category", new String[]{"name", "last", "value", "contacts"})));
                writer.write(node("notification", new String[]{"from", "s.lanvedor.net", "type", "encrypt", "id", "n2"},
                        node("user", new String[]{"jid", "201@s.lanvedor.net"}, bytes("identity", 1), bytes("registration", 2), bytes("key", 3), bytes("skey", 4))));
                writer.write(node("notification", new String[]{"from", "202@s.lanvedor.net", "type", "identity", "id", "n3"},
                        bytes("identity", 5), bytes("registration", 6), node("key", new String[]{"type", "1"})));
                writer.write(node("presence", new String[]{"from", "203@s.lanvedor.net", "type", "unsubscribe", "name", "Quinn"}));
                writer.write(node("notification", new String[]{"from", "204@s.lanvedor.net", "type", "business", "id", "n4"},
                        node("profile", new String[]{"jid", "204@s.lanvedor.net"}, new ProtocolNode("description", null, "Fresh bread"))));

                // The identity manager's database maps a user's jid to four byte arrays in the
                // order identity, registration, key, skey.
                Map<String, byte[][]> keys = transport.recvMessageListener.identityManager.database;
                MessagingConnectionTest.await("the notices", () -> BusinessProfileStore.getInstance().getBusinessProfile(JidFactory.getInstance().fromString("204@s.lanvedor.net")) != null);
                assertEquals("contacts", AppPreferences.getInstance().sharedPreferences.getString("privacy_last", null));
                // 201's encrypt notice carried all four parts, the bytes 1 to 4.
                assertArrayEquals(new byte[][]{{1}, {2}, {3}, {4}}, keys.get("201@s.lanvedor.net"));
                // 202's identity notice had a key element with only a type attribute and no skey,
                // so those two slots stay null.
                assertArrayEquals(new byte[][]{{5}, {6}, null, null}, keys.get("202@s.lanvedor.net"));
                // The unsubscribe presence still carries a name, which becomes the contact's
                // display name.
                assertEquals("Quinn", ContactStore.getInstance().chatMap.get(JidFactory.getInstance().fromString("203@s.lanvedor.net")).displayName);
                assertEquals("Fresh bread", BusinessProfileStore.getInstance().getBusinessProfile(JidFactory.getInstance().fromString("204@s.lanvedor.net")).description);
            }
            // onLogout is called on the transport itself, and its handler is then drained so the
            // logout's queued work is done before the next test.
            transport.onLogout();
            MessagingConnectionTest.drain(transport.handler);
        }
    }
}

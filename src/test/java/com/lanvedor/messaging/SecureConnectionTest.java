/*
 * The order matters: the flag arrives only over a logged-in plain connection, so the test waits
 * for it before logging out and starting again. The finally block resets the A/B values to an
 * empty map, so watls does not stay on for later tests.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertFalse;

import com.lanvedor.AppTestBase;
import com.lanvedor.abtest.AbTestManager;
import com.lanvedor.abtest.WatlsEnabled;
import com.lanvedor.stub.ChatServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

/**
 * The secure transport: while the server's watls_enabled is off the connection is plain; once on,
 * the next connection runs over TLS, and logs in only once the platform's trust store holds the
 * server's certificate (here the JVM's trust store, named by javax.net.ssl.trustStore).
 */
public class SecureConnectionTest extends AppTestBase {
    @Test
    public void onceTheServerTurnsWatlsOnTheNextConnectionRunsOverTlsTrustedByThePlatform() throws Exception {
        ChatServer server = new ChatServer("127.0.0.1", 0, Collections.singletonMap("watls_enabled", "1")).start();
        MessageTransport transport = MessagingConnectionTest.startAppWithServer(server.getPort());
        File store = File.createTempFile("chat-server", ".p12");
        try {
            MessagingConnectionTest.await("watls on", () -> transport.loggedIn && WatlsEnabled.INSTANCE.getValue());
            // The connection that delivered the flag is itself still plain.
            assertFalse(server.isSecure(MessagingConnectionTest.ME));
            transport.logout();
            MessagingConnectionTest.await("logout", () -> !transport.connected);

            MessagingConnectionTest.startAppWithServer(server.getPort());
            MessagingConnectionTest.await("the certificate refused", () -> {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    // A connect failure logged with an SSLHandshakeException shows that the TLS
                    // attempt reached the handshake and refused the certificate.
                    if ("xmpp/connection/connect-failed".equals(item.msg) && item.throwable instanceof SSLHandshakeException) {
                        return true;
                    }
                }
                return false;
            });
            assertFalse(server.isOnline(MessagingConnectionTest.ME));

            // An in-memory PKCS12 store from the SUN provider that holds only the server's
            // certificate, then written to the temporary file.
            KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
            trusted.load(null, null);
            trusted.setCertificateEntry("chat-server", server.certificate());
            try (FileOutputStream out = new FileOutputStream(store)) {
                trusted.store(out, "changeit".toCharArray());
            }
            // No further start is made here; the wait relies on the transport connecting again by
            // itself, now with the store set.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            MessagingConnectionTest.await("login over TLS", () -> transport.loggedIn && server.isSecure(MessagingConnectionTest.ME));
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            store.delete();
            transport.logout();
            MessagingConnectionTest.await("logout", () -> !transport.connected);
            server.close();
            MessagingConnectionTest.drain(transport.handler);
            // Clearing the A/B values turns watls_enabled off again for the tests that follow.
            AbTestManager.getInstance().updateValues(new HashMap<>());
        }
    }
}

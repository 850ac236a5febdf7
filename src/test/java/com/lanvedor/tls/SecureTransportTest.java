/*
 * Turns WATLS on through the A/B flag watls_enabled, takes two AES-GCM ciphers from the resulting
 * config and keys both alike. It then checks that a record round-trips and that a one-bit change
 * is rejected with an alert. The finally block clears the flags so later tests in the process see
 * WATLS off again.
 */
package com.lanvedor.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanvedor.AppTestBase;
import com.lanvedor.abtest.AbTestManager;
import com.lanvedor.watls.alert.TlsAlertException;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

public class SecureTransportTest extends AppTestBase {
    @Test
    public void recordEncryptsAndDecryptsOnceTheServerTurnsWatlsOn() throws Exception {
        // With the flag unset, the config factory gives null.
        assertNull(SecureTransportConfig.create());
        AbTestManager.getInstance().updateValues(Collections.singletonMap("watls_enabled", "1"));
        try {
            TlsClientConfig config = SecureTransportConfig.create();
            // 16 random key bytes suit AES-128, and 12 is the usual GCM nonce length; both ciphers
            // share the key and nonce, so the receiver can undo the sender.
            byte[] key = new byte[16];
            byte[] iv = new byte[12];
            config.getRandom().nextBytes(key);
            config.getRandom().nextBytes(iv);
            AesGcmCipher sender = config.getCipherFactory().create();
            AesGcmCipher receiver = config.getCipherFactory().create();
            sender.init(key, iv);
            receiver.init(key, iv);

            byte[] text = "hello over watls".getBytes(StandardCharsets.UTF_8);
            // The record header is the associated data: type, version, length of text and tag.
            byte[] header = {23, 3, 3, 0, (byte) (text.length + 16)};
            byte[] record = sender.encrypt(7, header, text, text.length);
            assertEquals(text.length + 16, record.length);
            assertArrayEquals(text, receiver.decrypt(7, header, record, record.length));

            // Flipping one bit of the ciphertext must fail authentication; TLS alert 51 is
            // decrypt_error.
            record[3] ^= 1;
            try {
                receiver.decrypt(7, header, record, record.length);
                fail("a tampered record decrypted");
            } catch (TlsAlertException e) {
                assertEquals(51, e.alertDescription);
            }
        } finally {
            AbTestManager.getInstance().updateValues(new HashMap<>());
        }
    }
}

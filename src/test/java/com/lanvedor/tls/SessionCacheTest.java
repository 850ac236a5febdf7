/*
 * Fills the shared SessionCache with three entries: a ticket holding one still-valid key, a ticket
 * whose only key expired a second ago, and an entry that is not a ticket. It then checks that get
 * hides the non-ticket, that prune keeps only the live ticket, and that remove deletes it.
 */
package com.lanvedor.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvedor.AppTestBase;
import com.lanvedor.watls.core.PreSharedKey;

import org.junit.Test;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class SessionCacheTest extends AppTestBase {
    /**
     * Builds a ticket with one pre-shared key per expiry, given in ms since the epoch; all other
     * fields are fixed.
     */
    private static SessionTicket ticket(long... expiries) {
        LinkedHashSet<PreSharedKey> keys = new LinkedHashSet<>();
        for (long expiry : expiries) {
            keys.add(new PreSharedKey(new byte[] {1}, new byte[] {2}, expiry));
        }
        return new SessionTicket("chat.example", 443, "TLS_AES_128_GCM_SHA256", keys, new HashMap<Byte, Certificate[]>());
    }

    @Test
    public void pruneDropsTicketsWithoutAValidKeyAndFilesThatAreNoTicket() {
        long now = System.currentTimeMillis();
        byte[] live = {1, 2};
        byte[] expired = {3, 4};
        byte[] other = {(byte) 0xfb, (byte) 0xff};
        SessionCache cache = SessionCache.INSTANCE;
        // One expiry a minute ahead is enough to keep this ticket after prune, even though its
        // other key has expired.
        cache.put(live, ticket(now - 1000, now + 60000));
        cache.put(expired, ticket(now - 1000));
        cache.put(other, "not a ticket");

        assertEquals(443, ((SessionTicket) cache.get(live)).port);
        assertNull(cache.get(other));

        cache.prune();
        assertEquals(Arrays.asList("chat.example", null, null),
                Arrays.asList(((SessionTicket) cache.get(live)).sni, cache.get(expired), cache.get(other)));
        cache.remove(live);
        assertNull(cache.get(live));
    }
}

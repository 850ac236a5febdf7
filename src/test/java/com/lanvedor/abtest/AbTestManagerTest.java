/*
 * Checks that the server's test values are parsed into each flag, written to storage so a later
 * reload restores them, and reset to their defaults once a later server map leaves them out.
 */
package com.lanvedor.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.AppTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class AbTestManagerTest extends AppTestBase {
    @Test
    public void serverValuesAreStoredLoadedAtStartAndResetWhenMissing() {
        Map<String, String> server = new HashMap<>();
        server.put("media_autodownload_thread_pool_size", "4");
        server.put("mms_media_key_ttl", "300");
        server.put("watls_enabled", "2");
        server.put("proxy_gif_external_services", "0");
        server.put("buffer_for_playback", "fast");
        server.put("optimistic_upload", "true");
        AbTestManager manager = AbTestManager.getInstance();
        // The map's values are all strings, so each flag parses its own text: "4" becomes the
        // integer 4, and "2" and "0" become true and false.
        manager.updateValues(server);
        assertEquals(4, (int) MediaAutodownloadThreadPoolSize.INSTANCE.getValue());
        // The server value 300 comes back multiplied by 1000, as 300000 milliseconds.
        assertEquals(300000L, MmsMediaKeyTtl.INSTANCE.getTtlMillis());
        assertTrue(WatlsEnabled.INSTANCE.getValue());
        assertFalse(ProxyGifExternalServices.INSTANCE.getValue());
        // Text that is no integer resets to the default.
        assertEquals(2500, (int) BufferForPlayback.INSTANCE.getValue());
        assertFalse(OptimisticUpload.INSTANCE.getValue());

        // The next start loads the stored values.
        WatlsEnabled.INSTANCE.value = false;
        MediaAutodownloadThreadPoolSize.INSTANCE.value = 1;
        manager.reloadTests();
        assertTrue(WatlsEnabled.INSTANCE.getValue());
        assertEquals(4, (int) MediaAutodownloadThreadPoolSize.INSTANCE.getValue());

        // Keys missing from the next server map go back to their defaults.
        manager.updateValues(new HashMap<>());
        assertFalse(WatlsEnabled.INSTANCE.getValue());
        assertEquals(64092211200000L, MmsMediaKeyTtl.INSTANCE.getTtlMillis());
        manager.reloadTests();
        // The default of 1 survives a reload, which shows that the reset was stored as well.
        assertEquals(1, (int) MediaAutodownloadThreadPoolSize.INSTANCE.getValue());
    }
}

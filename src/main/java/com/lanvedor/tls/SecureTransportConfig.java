package com.lanvedor.tls;

import com.lanvedor.abtest.WatlsEnabled;
import com.lanvedor.util.Log;
import com.lanvedor.watls.core.TlsContext;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the secure transport's client config for a new connection, while the server-set
 * watls_enabled value is on.
 */
public final class SecureTransportConfig {
    private SecureTransportConfig() {
    }

    /**
     * The config for a connection, or null while watls_enabled is off (the connection then stays
     * plain). Session tickets whose keys have all expired are dropped first.
     */
    public static TlsClientConfig create() {
        if (!WatlsEnabled.INSTANCE.getValue()) {
            return null;
        }
        SessionCache.INSTANCE.prune();
        return new TlsClientConfig(true, platformTrustManager(), new TlsContext(), LruValueCache.INSTANCE);
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            Log.e("watls/trust manager unavailable", e);
        }
        return null;
    }
}

package com.lanvedor.tls;

import com.lanvedor.abtest.WatlsEnabled;
import com.lanvedor.util.Log;
import com.lanvedor.watls.core.TlsContext;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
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

    /**
     * The connection over TLS on the platform's engine: the server's certificate is checked by the
     * config's trust manager (the platform's trust store) and for the host the connection was made to.
     */
    public static Socket secure(TlsClientConfig config, Socket socket, String host, int port) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{config.getTrustManager()}, null);
            SSLSocket secure = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, true);
            SSLParameters parameters = secure.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            secure.setSSLParameters(parameters);
            secure.startHandshake();
            return secure;
        } catch (GeneralSecurityException e) {
            throw new SSLException(e);
        }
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

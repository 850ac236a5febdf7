package com.lanvedor.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Checks a session's certificates against the host name fixed at construction, whatever name or
 * address the connection was made to (a connection may go straight to an IP address).
 */
public final class PinnedHostnameVerifier implements HostnameVerifier {
    private final String host;
    private final HostnameVerifier verifier;

    public PinnedHostnameVerifier(String host, HostnameVerifier verifier) {
        this.host = host;
        this.verifier = verifier;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return verifier.verify(host, session);
    }
}

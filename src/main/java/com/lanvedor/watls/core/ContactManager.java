/*
 * Adapts the secure transport's own session to the platform's SSLSession interface, so code that
 * expects a javax.net.ssl session can read the peer, its certificate chain and the cipher suite.
 * The peer host, port, cipher suite and session context are fixed at construction. The certificate
 * chain is filled in later through the public field, and until then every peer-certificate query
 * throws. The named values live in a private map that is shared by the put, get, remove and list
 * methods.
 */
package com.lanvedor.watls.core;

import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * The secure transport's session as the platform's SSL classes see it: the peer, its certificate
 * chain and the negotiated cipher suite.
 */
public final class ContactManager implements SSLSession {
    /**
     * Returned as given by getSessionContext; this class never consults it itself.
     */
    private final SSLSessionContext sessionContext;
    private final String peerHost;
    private final int peerPort;
    private final String cipherSuite;
    /**
     * Taken once at construction, so getCreationTime and getLastAccessedTime always report the
     * same instant.
     */
    private final long creationTime = System.currentTimeMillis();
    private final Map<String, Object> values = new HashMap<>();
    private boolean valid = true;
    /**
     * The peer's chain, own certificate first, set by whoever finishes verifying the peer; null
     * means the peer is not yet verified.
     */
    public X509Certificate[] certificates;

    public ContactManager(SSLSessionContext sessionContext, String peerHost, int peerPort, String cipherSuite) {
        this.sessionContext = sessionContext;
        this.peerHost = peerHost;
        this.peerPort = peerPort;
        this.cipherSuite = cipherSuite;
    }

    @Override
    public byte[] getId() {
        // A zero-length id is handed back, so this session offers no id to look it up by.
        return new byte[0];
    }

    @Override
    public SSLSessionContext getSessionContext() {
        return sessionContext;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public long getLastAccessedTime() {
        // Access is not tracked, so the creation time stands in for the last access.
        return creationTime;
    }

    @Override
    public void invalidate() {
        // Only clears the flag that isValid reports; the certificates and stored values are kept.
        valid = false;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public Object getValue(String name) {
        return values.get(name);
    }

    @Override
    public void removeValue(String name) {
        values.remove(name);
    }

    @Override
    public String[] getValueNames() {
        // A snapshot of the current names; later puts or removes do not change the returned array.
        return values.keySet().toArray(new String[0]);
    }

    @Override
    public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
        if (certificates == null) {
            throw new SSLPeerUnverifiedException("No peer certificates");
        }
        // A copy of the array is returned, so a caller that reorders or overwrites its entries
        // does not change the chain held here.
        return certificates.clone();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return null;
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        if (certificates == null) {
            throw new SSLPeerUnverifiedException("No peer certificates");
        }
        // The subject of the first entry, the peer's own certificate, names the peer.
        return certificates[0].getSubjectX500Principal();
    }

    @Override
    public Principal getLocalPrincipal() {
        return null;
    }

    @Override
    public String getCipherSuite() {
        return cipherSuite;
    }

    @Override
    public String getProtocol() {
        // The version is fixed here rather than taken from the negotiation.
        return "TLSv1.3";
    }

    @Override
    public String getPeerHost() {
        return peerHost;
    }

    @Override
    public int getPeerPort() {
        return peerPort;
    }

    @Override
    public int getPacketBufferSize() {
        // A full TLS record plaintext of 16384 bytes plus up to 256 bytes of record overhead gives
        // 16640 bytes.
        return 16384 + 256;
    }

    @Override
    public int getApplicationBufferSize() {
        return 16384;
    }
}

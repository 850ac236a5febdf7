/*
 * Serializable record of a resumable TLS session: server name and port, cipher name, pre-shared
 * keys, and certificate chains keyed by a byte. SessionCache writes these to disk.
 */
package com.lanvedor.tls;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.LinkedHashSet;
import java.util.Map;

import com.lanvedor.watls.core.PreSharedKey;

public final class SessionTicket implements Serializable {
    /**
     * Files written under a different serialVersionUID fail to deserialize; SessionCache.get then
     * returns null and prune deletes them.
     */
    private static final long serialVersionUID = 84430201;
    final LinkedHashSet<PreSharedKey> psks;
    final Map<Byte, Certificate[]> certs;
    final String sni;
    final int port;
    final String cipher;

    public SessionTicket(String sni, int port, String cipher, LinkedHashSet<PreSharedKey> preSharedKeys, Map<Byte, Certificate[]> certs) {
        this.psks = preSharedKeys;
        this.certs = certs;
        this.sni = sni;
        this.port = port;
        this.cipher = cipher;
    }
}

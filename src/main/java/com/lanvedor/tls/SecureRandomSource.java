/*
 * Wraps a SHA1PRNG SecureRandom so callers get random bytes through nextBytes. Construction fails
 * with a TlsAlertException when the platform lacks that algorithm.
 */
package com.lanvedor.tls;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLException;

import com.lanvedor.watls.alert.TlsAlertException;

public final class SecureRandomSource {
    private SecureRandom random;

    public SecureRandomSource() throws TlsAlertException {
        try {
            this.random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            throw new TlsAlertException((byte)80, new SSLException("SHA1PRNGalgorithm not found."));
        }
    }

    public final void nextBytes(byte[] bytes) {
        this.random.nextBytes(bytes);
    }
}

/*
 * Decides whether a peer's certificate chain and its signature over handshake data are acceptable.
 * verify first checks an SHA256withECDSA signature with the leaf certificate's public key. Only if
 * that passes does it ask the configured trust manager to validate the chain. Finally it checks
 * the hostname through PinnedHostnameVerifier, with the chain carried in a ContactManager.
 * trustManager must be set before verify is called.
 */
package com.lanvedor.tls;

import com.lanvedor.net.PinnedHostnameVerifier;
import com.lanvedor.watls.alert.TlsAlertException;
import com.lanvedor.watls.core.ContactManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

public final class CertificateVerifier {
    /**
     * Set from outside; verify refuses to run while it is null.
     */
    public X509TrustManager trustManager;

    public static final class Holder {
        private static Holder instance;

        public static synchronized Holder getInstance() {
            if (instance == null) {
                instance = new Holder();
            }
            return instance;
        }
    }
    
    /**
     * Returns true only when both the signature and the hostname check out. A bad signature yields
     * false rather than an exception. A chain rejected by the trust manager, an unusable key or a
     * malformed signature throws a TlsAlertException, as do null or empty certs and a null
     * trustManager.
     */
    public final boolean verify(X509Certificate[] certs, byte[] signedData, byte[] signature, String hostname) throws TlsAlertException {
        try {
            if (this.trustManager != null) {
                if (certs != null && certs.length != 0) {
                    Signature verifier = Signature.getInstance("SHA256withECDSA");
                    // certs[0] is taken as the leaf. initVerify throws InvalidKeyException if its
                    // key cannot verify ECDSA, which is turned into a TlsAlertException below.
                    verifier.initVerify(certs[0]);
                    verifier.update(signedData);
                    boolean isValidSignature = verifier.verify(signature);

                    if (isValidSignature) {
                        try {
                            X509TrustManager manager = this.trustManager;
                            Holder.getInstance();
                            manager.checkServerTrusted(certs, "EC");
                        } catch (CertificateException e) {
                            throw new TlsAlertException((byte)42, new SSLException("Certificate could not be verified", e));
                        }
                    }

                    // ContactManager serves here to hand the chain to the hostname verifier
                    // through its certificates field.
                    ContactManager contactManager = new ContactManager(null, "", -1, "");
                    contactManager.certificates = certs;

                    // The platform's default HostnameVerifier is wrapped. The hostname check runs
                    // even when the signature already failed, so both results are computed before
                    // they are combined.
                    PinnedHostnameVerifier hostnameVerifier = new PinnedHostnameVerifier(hostname, HttpsURLConnection.getDefaultHostnameVerifier());

                    boolean isValidHostname = hostnameVerifier.verify(hostname, contactManager);
                    return isValidSignature && isValidHostname;
                }
                throw new TlsAlertException((byte)80, new SSLException("Null or empty certificates certificates"));
            }
            throw new TlsAlertException((byte)80, new SSLException("Trust Manager cannot be null."));
        } catch (NoSuchAlgorithmException e) {
            throw new TlsAlertException((byte)80, new SSLException("SHA256withECDSA not found."));
        } catch (InvalidKeyException e2) {
            throw new TlsAlertException((byte)42, new SSLException("Certificate key is invalid."));
        } catch (SignatureException e3) {
            throw new TlsAlertException((byte)42, new SSLException("Signature is invalid"));
        }
    }
}

package com.lanvedor.watls.core;

import com.lanvedor.watls.alert.TlsAlertException;
import com.lanvedor.watls.logging.Logger;

import javax.net.ssl.X509TrustManager;

/**
 * What the secure transport asks of its configuration: the role, the trust manager, the caches
 * and the crypto helpers it works with.
 */
public abstract class TlsConfigBase {
    public abstract TlsContext getContext();

    public abstract Object getCipherFactory();

    public abstract Object getVerifier();

    public abstract Logger getLogger();

    public abstract Object getGcmCipher();

    public abstract String getAlpnProtocol();

    public abstract Object getCurveParams();

    public abstract Object getVerifierInstance();

    public abstract Object getRandom() throws TlsAlertException;

    public abstract X509TrustManager getTrustManager();

    public abstract Object getSessionCache();

    public abstract boolean isClient();
}

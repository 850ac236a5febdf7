/*
 * Supplies the TLS engine's TlsConfigBase with everything it asks for. Some values belong to each
 * instance and come in through the constructor: the context, trust manager, client flag and an
 * LruValueCache. Process-wide helpers are created lazily on first request, and each lazy getter
 * locks on its holder class, so concurrent first calls build only one object. The GCM cipher,
 * random source, curve parameters and verifier holder are therefore shared by every
 * TlsClientConfig in the process.
 */
package com.lanvedor.tls;

import com.lanvedor.util.Log;
import com.lanvedor.watls.alert.TlsAlertException;
import com.lanvedor.watls.core.TlsConfigBase;
import com.lanvedor.watls.core.TlsContext;
import com.lanvedor.watls.logging.Logger;

import javax.net.ssl.X509TrustManager;

public final class TlsClientConfig extends TlsConfigBase {
    private final TlsContext context;
    private final X509TrustManager trustManager;
    private final boolean client;
    private final LruValueCache sessionCache;

    public TlsClientConfig(boolean client, X509TrustManager trustManager, TlsContext context, LruValueCache sessionCache) {
        this.client = client;
        this.trustManager = trustManager;
        this.context = context;
        this.sessionCache = sessionCache;
    }

    public static final class VerifierHolder {
        public static VerifierHolder instance;
    }

    public static final class RandomHolder {
        /**
         * Package-private, and left null until getRandom succeeds.
         */
        static SecureRandomSource instance;

        RandomHolder() {}
    }

    public static final class CipherFactory {
        public static CipherFactory instance;
        
        public final AesGcmCipher create() {
            return new AesGcmCipher();
        }
    }

    public static final class Constants {
        private Constants() {}

        static final class Holder {
            /**
             * Created when Constants.Holder is first touched, which getCurveParams does, so the
             * Curve25519 provider loads only when curve parameters are first requested.
             */
            public static final Curve25519Params instance = new Curve25519Params();
        }
    }

    @Override
    public final TlsContext getContext() {
        return this.context;
    }

    @Override
    public final CipherFactory getCipherFactory() {
        // The class lock makes concurrent first calls share one CipherFactory. Each create call
        // still returns a new AesGcmCipher, unlike getGcmCipher.
        synchronized (CipherFactory.class) {
            if (CipherFactory.instance == null) {
                CipherFactory.instance = new CipherFactory();
            }
            return CipherFactory.instance;
        }
    }

    @Override
    public final VerifierHolder getVerifier() {
        synchronized (VerifierHolder.class) {
            if (VerifierHolder.instance == null) {
                VerifierHolder.instance = new VerifierHolder();
            }

            return VerifierHolder.instance;
        }
    }

    @Override
    public final Logger getLogger() {
        // A new Logger is built on each call. VERBOSE and DEBUG messages are dropped; the rest go
        // to Log at the matching level as "tag :message", so tag TLS with message hello becomes
        // "TLS :hello".
        return new Logger() {
            @Override
            public final void log(Logger.LogLevel level, String tag, String message) {
                switch (level) {
                    case VERBOSE: {
                        return;
                    }
                    case DEBUG: {
                        return;
                    }
                    case INFO: {
                        Log.i(tag + " :" + message);
                        return;
                    }
                    case WARN: {
                        Log.w(tag + " :" + message);
                        return;
                    }
                    case ERROR: {
                        Log.e(tag + " :" + message);
                        return;
                    }
                    case ASSERT: {
                        Log.a(tag + " :" + message);
                        return;
                    }
                }
            }
        };
    }

    @Override
    public final AesGcmCipher getGcmCipher() {
        // Every config gets the same AesGcmCipher, so a key set through its init is seen by all of
        // them.
        return AesGcmCipher.Holder.getInstance();
    }

    @Override
    public final String getAlpnProtocol() {
        return "http/1.1";
    }

    @Override
    public final Curve25519Params getCurveParams() {
        return Constants.Holder.instance;
    }

    @Override
    public final CertificateVerifier.Holder getVerifierInstance() {
        // Returns the CertificateVerifier.Holder singleton itself, which is created on the first
        // call.
        return CertificateVerifier.Holder.getInstance();
    }

    @Override
    public final SecureRandomSource getRandom() throws TlsAlertException {
        synchronized (RandomHolder.class) {
            if (RandomHolder.instance == null) {
                // If the SecureRandomSource constructor throws, instance stays null and the
                // exception propagates, so the next call tries again.
                RandomHolder.instance = new SecureRandomSource();
            }
            return RandomHolder.instance;
        }
    }

    @Override
    public final X509TrustManager getTrustManager() {
        return this.trustManager;
    }

    @Override
    public final LruValueCache getSessionCache() {
        return this.sessionCache;
    }

    @Override
    public final boolean isClient() {
        return this.client;
    }
}

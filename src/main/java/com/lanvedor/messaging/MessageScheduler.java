package com.lanvedor.messaging;

import com.lanvedor.am.LoginConfig;
import com.lanvedor.am.QrSession;
import com.lanvedor.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Completes the logins of the web client and loads the first messages a browser asks for, on its
 * own thread.
 */
public final class MessageScheduler {
    private static volatile MessageScheduler instance;
    public final Executor executor = Executors.newSingleThreadExecutor();
    final MessageTransport transport;
    final QrSession qrSession;

    public static MessageScheduler getInstance() {
        if (instance == null) {
            synchronized (MessageScheduler.class) {
                if (instance == null) {
                    instance = new MessageScheduler(MessageTransport.getInstance(), QrSession.getInstance());
                }
            }
        }
        return instance;
    }

    MessageScheduler(MessageTransport transport, QrSession qrSession) {
        this.transport = transport;
        this.qrSession = qrSession;
    }

    /**
     * The browser is logged in with the session secret: mode 1 a new login, 2 a resumed one, 3 a
     * takeover that resumes. The session values are kept and the browser is told.
     */
    public void completeLogin(String ref, String secret, String browserId, String token, int mode) {
        Log.i("qrsession/login " + ref + " " + browserId + " mode " + mode);
        LoginConfig config = qrSession.loginState.config;
        config.ref = ref;
        config.save("ref", ref);
        config.setSecret(secret, true);
        config.browserId = browserId;
        config.save("browser", browserId);
        qrSession.loginState.setActive(true);
        qrSession.pendingChallenge = null;
        qrSession.touch();
        qrSession.refreshState();
        qrSession.notifyChanged();
        transport.sendLoginResult(ref, browserId, mode);
    }
}

package com.lanvedor.am;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lanvedor.location.LocationManager;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ListenerRegistry;
import com.lanvedor.util.Log;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The phone's web session with the browsers paired by QR code: which browsers are known, whether
 * one is logged in and online, its pending challenge, the codes already answered, and when the
 * browser was last heard from.
 */
public final class QrSession {
    /** Without a request for this long a browser that asked for a timeout is logged out. */
    static final long IDLE_TIMEOUT_MS = 30 * 60 * 1000L;
    private static volatile QrSession instance;
    public final LoginState loginState;
    public final BrowserSessionStore sessionStore;
    public final LocationManager locationManager;
    public final Executor executor;
    public final Handler scheduler;
    public final Listeners listeners = new Listeners();
    public volatile boolean webAvailable;
    public volatile QrChallenge pendingChallenge;
    /** 0 no session, 1 logged in, 2 logged in and the browser online. */
    public volatile int state;
    public volatile long lastSeen;
    public volatile long lastActivity;
    public volatile int lastSyncError;
    /** Where each browser was logged in from, by browser id. */
    public final Map<String, Location> loginLocations = Collections.synchronizedMap(new LinkedHashMap<String, Location>());
    private final Map<String, Integer> responses = Collections.synchronizedMap(new LinkedHashMap<String, Integer>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > 200;
        }
    });
    private Map<String, BrowserSessionStore.BrowserSession> browsers;

    public interface Listener {
        void onWebSessionChanged(QrSession session);
    }

    public static final class Listeners extends ListenerRegistry<Listener> {
        void notifyChanged(QrSession session) {
            for (Listener listener : listeners) {
                listener.onWebSessionChanged(session);
            }
        }
    }

    public static QrSession getInstance() {
        if (instance == null) {
            synchronized (QrSession.class) {
                if (instance == null) {
                    instance = new QrSession(LoginState.getInstance(), new BrowserSessionStore(), LocationManager.getInstance(),
                            BackgroundExecutor.getInstance(), new Handler(Looper.getMainLooper()));
                }
            }
        }
        return instance;
    }

    QrSession(LoginState loginState, BrowserSessionStore sessionStore, LocationManager locationManager, Executor executor,
            Handler scheduler) {
        this.loginState = loginState;
        this.sessionStore = sessionStore;
        this.locationManager = locationManager;
        this.executor = executor;
        this.scheduler = scheduler;
    }

    /** The paired browsers by id, read from the store once. */
    public synchronized Map getBrowsers() {
        if (browsers == null) {
            browsers = Collections.synchronizedMap(sessionStore.load());
        }
        return browsers;
    }

    public boolean hasBrowser(String browserId) {
        return browserId != null && getBrowsers().containsKey(browserId);
    }

    /** The session when it can be resumed (it has a secret and a token), else null. */
    public BrowserSessionStore.BrowserSession validateSession(BrowserSessionStore.BrowserSession session) {
        if (session == null || session.secret == null || session.token == null) {
            return null;
        }
        return session;
    }

    public String generateChallenge() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public void refreshState() {
        state = !loginState.hasSession() ? 0 : webAvailable ? 2 : 1;
    }

    public void notifyChanged() {
        listeners.notifyChanged(this);
    }

    /** The browser went offline at lastSeen. */
    public void setUnavailable(long lastSeen) {
        this.lastSeen = lastSeen;
        webAvailable = false;
        refreshState();
        notifyChanged();
    }

    /** The browser was just heard from. */
    public void touch() {
        lastActivity = System.currentTimeMillis();
        String browserId = loginState.config.browserId;
        BrowserSessionStore.BrowserSession session = browserId == null ? null
                : (BrowserSessionStore.BrowserSession) getBrowsers().get(browserId);
        if (session != null) {
            session.lastActive = lastActivity;
            session.idleSince = 0L;
        }
    }

    /** Ends a session whose browser asked for a timeout and has been silent past it. */
    public void checkIdle() {
        String browserId = loginState.config.browserId;
        BrowserSessionStore.BrowserSession session = browserId == null ? null
                : (BrowserSessionStore.BrowserSession) getBrowsers().get(browserId);
        if (loginState.hasSession() && session != null && session.timeout
                && System.currentTimeMillis() - session.lastActive > IDLE_TIMEOUT_MS) {
            Log.i("qrsession/idle " + browserId);
            endSession(false);
        }
    }

    /** Remembers the code a request was answered with, so a repeat is not applied twice. */
    public void recordResponse(String id, int code) {
        if (id != null) {
            responses.put(id, code);
        }
    }

    public boolean isHandled(String id) {
        return id != null && responses.containsKey(id);
    }

    /** Ends the logged-in session; with forgetBrowser the browser is unpaired too. */
    public void endSession(boolean forgetBrowser) {
        Log.i("qrsession/end " + forgetBrowser);
        loginState.setActive(false);
        webAvailable = false;
        pendingChallenge = null;
        String browserId = loginState.config.browserId;
        if (forgetBrowser && browserId != null) {
            getBrowsers().remove(browserId);
            sessionStore.delete(browserId);
        }
        refreshState();
        notifyChanged();
    }

    public void clearEpochCache() {
        loginState.config.epochIdCache = null;
    }

    public void onSyncError(int code) {
        lastSyncError = code;
        notifyChanged();
    }

    /** A session event the server tells of (e.g. "conflict", "logout"). */
    public void handleEvent(String event) {
        Log.i("qrsession/event " + event);
        if ("logout".equals(event) || "conflict".equals(event)) {
            endSession("logout".equals(event));
        }
    }

    /** Keeps the place a newly paired browser was logged in from. */
    public final class LocationReportTask implements Runnable {
        final BrowserSessionStore.BrowserSession session;
        final Location location;

        public LocationReportTask(BrowserSessionStore.BrowserSession session, Location location) {
            this.session = session;
            this.location = location;
        }

        @Override
        public void run() {
            Log.i("qrsession/location " + session.browserId + " " + location.getTime());
            loginLocations.put(session.browserId, location);
            notifyChanged();
        }
    }
}

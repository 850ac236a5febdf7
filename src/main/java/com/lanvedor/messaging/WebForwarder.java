package com.lanvedor.messaging;

import com.lanvedor.ContactInfoCache;
import com.lanvedor.am.LoginState;

/**
 * Tells the paired browser (the web client) of what the user did on the phone: the web session,
 * the ids of what is sent to it, and the job queue that sends it.
 */
public final class WebForwarder {
    private static volatile WebForwarder instance;
    public final WebSession webSession = new WebSession(MessageTransport.getInstance());
    public final MessageTransport.IdGenerator idGenerator = MessageTransport.getInstance().idGenerator;
    public final ContactInfoCache jobManager = ContactInfoCache.getInstance();

    public static WebForwarder getInstance() {
        if (instance == null) {
            synchronized (WebForwarder.class) {
                if (instance == null) {
                    instance = new WebForwarder();
                }
            }
        }
        return instance;
    }

    /** The browser's session: active while a browser is logged in; it is reached through the chat server's connection. */
    public static final class WebSession {
        public final MessageTransport connection;

        WebSession(MessageTransport connection) {
            this.connection = connection;
        }

        public boolean isActive() {
            return LoginState.getInstance().hasSession();
        }
    }
}

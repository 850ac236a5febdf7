/*
 * Bundles the app's shared services into one object. The constructor sets each field once and the
 * fields are final. Code reaches the bundle through the static instance field, and the bundle also
 * carries its own registry of change listeners.
 */
package com.lanvedor;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;
import com.lanvedor.data.BroadcastCache;
import com.lanvedor.data.BusinessCache;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationManager;
import com.lanvedor.protocol.ProtocolManager;
import com.lanvedor.util.ListenerRegistry;

/**
 * The app's shared services, created once by App and reached through {@code instance}.
 */
public final class AppServices {
    /**
     * Volatile, so a thread reading it after assignment sees the set reference; it stays null
     * until something assigns it, and callers reading before then get null.
     */
    public static volatile AppServices instance;

    public final Clock clock;
    public final ChatMediaHelper chatMediaHelper;
    public final JidFactory jidFactory;
    public final ContactInfoCache contactInfoCache;
    public final MessageStore messageStore;
    public final MediaCache mediaCache;
    public final BusinessCache businessCache;
    public final AppPreferences preferences;
    public final ChatListManager chatListManager;
    public final ProtocolManager protocolManager;
    public final LocationManager locationManager;
    public final BroadcastCache broadcastCache;
    public final GroupMemberCache groupMemberCache;
    /**
     * The only field not passed in: each AppServices object creates its own empty registry.
     */
    public final ListenerRegistry<ChangeListener> listeners = new ListenerRegistry<>();

    /**
     * Stores every argument as given, with no null checks, so a null service only shows up when a
     * caller uses that field.
     */
    public AppServices(Clock clock, ChatMediaHelper chatMediaHelper, JidFactory jidFactory,
                       ContactInfoCache contactInfoCache, MessageStore messageStore, MediaCache mediaCache,
                       BusinessCache businessCache, AppPreferences preferences, ChatListManager chatListManager,
                       ProtocolManager protocolManager, LocationManager locationManager,
                       BroadcastCache broadcastCache, GroupMemberCache groupMemberCache) {
        this.clock = clock;
        this.chatMediaHelper = chatMediaHelper;
        this.jidFactory = jidFactory;
        this.contactInfoCache = contactInfoCache;
        this.messageStore = messageStore;
        this.mediaCache = mediaCache;
        this.businessCache = businessCache;
        this.preferences = preferences;
        this.chatListManager = chatListManager;
        this.protocolManager = protocolManager;
        this.locationManager = locationManager;
        this.broadcastCache = broadcastCache;
        this.groupMemberCache = groupMemberCache;
    }

    /** A listener bound to the services it was registered on. */
    public static final class ChangeListener {
        /**
         * The services this listener was created with; set once in the constructor.
         */
        final AppServices services;

        public ChangeListener(AppServices services) {
            this.services = services;
        }
    }
}

package com.lanvedor.contact.helper;

import com.lanvedor.util.ListenerRegistry;

/**
 * Helps the contact sync; App registers its change listener at start.
 */
public final class ContactSyncHelper {
    private static volatile ContactSyncHelper instance;
    public final ListenerRegistry<ChangeListener> listeners = new ListenerRegistry<>();

    public static ContactSyncHelper getInstance() {
        if (instance == null) {
            synchronized (ContactSyncHelper.class) {
                if (instance == null) {
                    instance = new ContactSyncHelper();
                }
            }
        }
        return instance;
    }

    /** A listener bound to the helper it was registered on. */
    public static final class ChangeListener {
        final ContactSyncHelper helper;

        public ChangeListener(ContactSyncHelper helper) {
            this.helper = helper;
        }
    }
}

package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.util.ListenerRegistry;

/**
 * Tells the screens that show a group (its chat title) that the group changed; GroupManager
 * notifies it when the group's participants change. Listeners hear it on the main thread.
 */
public final class GroupChangeObservable extends ListenerRegistry<GroupChangeObservable.Listener> {
    private static volatile GroupChangeObservable instance;

    public static GroupChangeObservable getInstance() {
        if (instance == null) {
            synchronized (GroupChangeObservable.class) {
                if (instance == null) {
                    instance = new GroupChangeObservable();
                }
            }
        }
        return instance;
    }

    public void notifyChanged(final Jid group) {
        ChatCallbacks.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onGroupChanged(group);
                }
            }
        });
    }

    public interface Listener {
        void onGroupChanged(Jid group);
    }
}

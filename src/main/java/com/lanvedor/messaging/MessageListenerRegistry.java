package com.lanvedor.messaging;

import android.os.Message;
import android.util.SparseArray;

import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The MessageListeners of the connection, kept by the codes each one names in getMessageTypes.
 * MessageFactory.dispatchMessage hands it the codes it does not decode itself; each message goes
 * to the listeners of its code in the order they registered, until one handles it.
 */
public final class MessageListenerRegistry {
    private final SparseArray<List<MessageListener>> listeners = new SparseArray<>();

    public synchronized void register(MessageListener listener) {
        for (int type : listener.getMessageTypes()) {
            List<MessageListener> forType = listeners.get(type);
            if (forType == null) {
                forType = new ArrayList<>();
                listeners.put(type, forType);
            }
            if (!forType.contains(listener)) {
                forType.add(listener);
            }
        }
    }

    public boolean dispatch(Message message) {
        List<MessageListener> forType;
        synchronized (this) {
            List<MessageListener> registered = listeners.get(message.arg1);
            forType = registered == null ? null : new ArrayList<>(registered);
        }
        if (forType != null) {
            for (MessageListener listener : forType) {
                if (listener.handleMessage(message.arg1, message)) {
                    return true;
                }
            }
        }
        Log.w("messaging/dispatch/unhandled " + message.arg1);
        return false;
    }
}

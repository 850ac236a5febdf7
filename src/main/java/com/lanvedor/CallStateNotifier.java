/*
 * Relays call-state changes: notifyCallStateChanged calls each listener registered through the
 * ListenerRegistry base in turn with the same CallInfo, on the caller's thread.
 */
package com.lanvedor;

import com.lanvedor.util.ListenerRegistry;
import com.lanvedor.voipcalling.CallInfo;

/**
 * Tells its listeners when a call is placed, answered or ended.
 */
public final class CallStateNotifier extends ListenerRegistry<CallStateNotifier.Listener> {
    /**
     * The one shared notifier that callers register with and notify through.
     */
    public static final CallStateNotifier INSTANCE = new CallStateNotifier();

    public abstract static class Listener {
        public abstract void onCallStateChanged(CallInfo callInfo);
    }

    public void notifyCallStateChanged(CallInfo callInfo) {
        for (Listener listener : listeners) {
            listener.onCallStateChanged(callInfo);
        }
    }
}

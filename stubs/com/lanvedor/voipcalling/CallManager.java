package com.lanvedor.voipcalling;

import com.lanvedor.data.Contact;
import com.lanvedor.util.Log;

/**
 * Stands in for the app's call manager over the native voice and video calling engine, which this
 * build does not have: no call is ever active, and a call that is placed is only logged.
 */
public final class CallManager {
    private static volatile CallManager instance;

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    public static boolean hasActiveCall() {
        return false;
    }

    public boolean isVideoCallingEnabled() {
        return true;
    }

    public void placeCall(Contact contact, boolean video) {
        Log.i("voip/call " + contact.jid + " video:" + video + " (no calling engine)");
    }
}

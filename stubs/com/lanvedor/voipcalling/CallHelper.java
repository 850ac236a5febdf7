package com.lanvedor.voipcalling;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanvedor.R;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;

/**
 * Stands in for the app's VoIP calling, which is native and not available here: a call is only
 * recorded as the last one asked for and told to the user by a toast.
 */
public final class CallHelper {
    private static volatile CallHelper instance;
    /** The last call asked for: "jid" and "call_type" (1 voice, 2 video). */
    public Intent lastCall;

    public static CallHelper getInstance() {
        if (instance == null) {
            synchronized (CallHelper.class) {
                if (instance == null) {
                    instance = new CallHelper();
                }
            }
        }
        return instance;
    }

    /** A voice call to the contact. */
    public void start(Contact contact, Activity activity, int origin, boolean confirmed) {
        startCall(contact.jid, activity, origin, confirmed, false);
    }

    /** A call to the contact; video when the option is set. */
    public void startWithOption(Contact contact, Activity activity, int origin, boolean confirmed, boolean video) {
        startCall(contact.jid, activity, origin, confirmed, video);
    }

    /** Starts a call to jid from the screen activity; origin says which screen asked. */
    public void startCall(Jid jid, Activity activity, int origin, boolean confirmed, boolean video) {
        Intent call = new Intent();
        call.putExtra("jid", jid.rawString);
        call.putExtra("call_type", video ? 2 : 1);
        call.putExtra("origin", origin);
        lastCall = call;
        Toast.makeText(activity, R.string.voip_not_available, Toast.LENGTH_SHORT).show();
    }
}

package com.lanvedor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;

import com.lanvedor.data.Contact;

/** The info screen of a broadcast list, opened from the list chat's menu. */
public class ListChatInfo extends DialogToastActivity {

    /** Opens the list's info screen from another screen, with its transition options. */
    public static void start(Contact contact, Activity activity, ActivityOptionsCompat options) {
        activity.startActivity(new Intent(activity, ListChatInfo.class).putExtra("jid", contact.jid.rawString), options == null ? null : options.toBundle());
    }
}

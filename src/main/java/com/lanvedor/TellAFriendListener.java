package com.lanvedor;

import android.app.Activity;
import android.view.View;

/** The empty picker's "invite friends" button shares the invitation text. */
final class TellAFriendListener implements View.OnClickListener {
    private final Activity activity;

    TellAFriendListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShareHandler.getInstance().share(activity);
    }
}

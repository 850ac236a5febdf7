package com.lanvedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.lanvedor.bot.BotHelper;

/**
 * Opens the media viewer from a row: from an activity with the row's media box as the shared
 * element of the transition, else as a plain start.
 */
public final class MediaViewLauncher {
    private MediaViewLauncher() {
    }

    public static void launch(Context context, BotHelper mediaManager, Intent intent, View view, String transitionName) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());
            return;
        }
        context.startActivity(intent);
    }
}

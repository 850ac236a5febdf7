/*
 * Hands the profile-picture request on to the toolswa Tools helper, unchanged.
 */
package com.teltavel.curved;

import android.content.Context;

import indo.begaldev.whatsapp.toolswa.utils.Tools;

public class ProfileUtils {
    public static void setProfileImage(Context context, ProfileViews view) {
        Tools.setProfileImage(context, view);
    }
}

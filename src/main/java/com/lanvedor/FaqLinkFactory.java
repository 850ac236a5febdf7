package com.lanvedor;

import android.net.Uri;

import com.lanvedor.core.AppPreferences;

/**
 * Links to the help pages: the address in the setting "help_url", then the topic and the
 * article's id.
 */
public final class FaqLinkFactory {
    public static final String URL_SETTING = "help_url";
    private static final FaqLinkFactory INSTANCE = new FaqLinkFactory();

    public static FaqLinkFactory getInstance() {
        return INSTANCE;
    }

    public Uri getFaqUri(String topic, String id) {
        String base = AppPreferences.getInstance().sharedPreferences.getString(URL_SETTING, "http://localhost/help");
        return Uri.parse(base).buildUpon().appendPath(topic).appendPath(id).build();
    }
}

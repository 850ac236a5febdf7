/*
 * Gives each screen a StringResources helper bound to the activity. The helper reads strings,
 * plurals, an integer number format and the text direction from the activity's resources each time
 * one is asked for.
 */
package com.lanvedor;

import android.content.res.Resources;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;

import java.text.NumberFormat;

/**
 * The base of the app's screens: an AppCompat activity with the screen's strings.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created during construction, which is safe because the helper only keeps the activity and
     * touches resources when a method is called.
     */
    public final StringResources stringResources = new StringResources(this);

    /**
     * The app's strings, plurals and number format, read from the activity's resources.
     */
    public static final class StringResources {
        private final BaseActivity activity;

        StringResources(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Fetched on every call, so the locale of a changed configuration is picked up.
         */
        private Resources resources() {
            return activity.getResources();
        }

        public String getString(int id, Object... args) {
            return resources().getString(id, args);
        }

        public String getQuantityString(int id, int quantity, Object... args) {
            return resources().getQuantityString(id, quantity, args);
        }

        public NumberFormat getNumberFormat() {
            // An integer format for the configuration's locale; in an English locale, for example,
            // it groups 1234 as "1,234".
            return NumberFormat.getIntegerInstance(resources().getConfiguration().locale);
        }

        public boolean isRtl() {
            // True when the configuration locale's text runs right to left.
            return TextUtilsCompat.getLayoutDirectionFromLocale(resources().getConfiguration().locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
        }
    }
}

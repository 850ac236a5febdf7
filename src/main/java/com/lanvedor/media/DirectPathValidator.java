/*
 * Process-wide validator that accepts a URL only when its query carries both the oe and oh
 * parameters. A URL missing either is logged, reported through NetworkStateChecker.reportError and
 * replaced by null.
 */
package com.lanvedor.media;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvedor.NetworkStateChecker;
import com.lanvedor.util.Log;

public class DirectPathValidator {
    private static volatile DirectPathValidator instance;
    private final NetworkStateChecker settings;

    private DirectPathValidator(NetworkStateChecker settings) {
        this.settings = settings;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one instance is created.
     */
    public static DirectPathValidator getInstance() {
        if (instance == null) {
            synchronized (DirectPathValidator.class) {
                if (instance == null) {
                    instance = new DirectPathValidator(NetworkStateChecker.getInstance());
                }
            }
        }
        return instance;
    }

    public final String validateDirectPath(String url) {
        // Null or empty input is returned unchanged, so callers get null or "" back with no error
        // report.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("oe") == null || uri.getQueryParameter("oh") == null) {
            Log.e("DirectPathUtils/direct_path missing signature or expiry " + url);
            this.settings.reportError();
            return null;
        }
        return url;
    }
}

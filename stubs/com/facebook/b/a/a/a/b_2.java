/*
 * Stand-in for the obfuscated application-delegate base of an outside build tool's support library.
 * The app's Application forwards its lifecycle to a subclass of it: a() for onCreate and
 * a(Configuration) for onConfigurationChanged. Only those hooks are called.
 */
package com.facebook.b.a.a.a;

import android.content.res.Configuration;

public class b_2 {
    public void a() {
    }

    public void a(Configuration configuration) {
    }
}

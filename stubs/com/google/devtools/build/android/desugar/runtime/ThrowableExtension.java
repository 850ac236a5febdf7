package com.google.devtools.build.android.desugar.runtime;

/**
 * Stands in for the desugaring runtime of an outside Android build tool, which backports
 * Throwable.addSuppressed to old platforms; here the platform's own method does the work.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void addSuppressed(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }
}

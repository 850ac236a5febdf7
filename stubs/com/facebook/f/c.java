// Stands in for the obfuscated phone-id value class of an outside library that no registry
// serves: a phone id (a) and the time it was created, in ms (b).
package com.facebook.f;

/**
 * A phone id and its creation time.
 */
public final class c {
    public final String a;
    public final long b;

    public c(String a, long b) {
        this.a = a;
        this.b = b;
    }
}

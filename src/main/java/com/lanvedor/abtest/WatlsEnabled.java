/*
 * Boolean test "watls_enabled", false until stored or server data sets it.
 */
package com.lanvedor.abtest;

public final class WatlsEnabled extends AbTestValue<Boolean> {
    public static WatlsEnabled INSTANCE = new WatlsEnabled();

    public WatlsEnabled() {
        super("watls_enabled", "watls_enabled", 1, false);
    }
}

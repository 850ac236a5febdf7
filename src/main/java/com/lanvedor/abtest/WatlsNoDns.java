/*
 * Boolean test "watls_no_dns", false until stored or server data sets it.
 */
package com.lanvedor.abtest;

public final class WatlsNoDns extends AbTestValue<Boolean> {
    public static final WatlsNoDns INSTANCE = new WatlsNoDns();

    public WatlsNoDns() {
        super("watls_no_dns", "watls_no_dns", 1, false);
    }
}

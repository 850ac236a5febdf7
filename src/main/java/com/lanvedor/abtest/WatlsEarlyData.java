/*
 * Boolean test "watls_early_data", false until stored or server data sets it.
 */
package com.lanvedor.abtest;

public final class WatlsEarlyData extends AbTestValue<Boolean> {
    public static final WatlsEarlyData INSTANCE = new WatlsEarlyData();

    public WatlsEarlyData() {
        super("watls_early_data", "watls_early_data", 1, false);
    }
}

/*
 * Boolean test "watls_prefer_ip6", false until stored or server data sets it.
 */
package com.lanvedor.abtest;

public final class WatlsPreferIp6 extends AbTestValue<Boolean> {
    public static final WatlsPreferIp6 INSTANCE = new WatlsPreferIp6();

    public WatlsPreferIp6() {
        super("watls_prefer_ip6", "watls_prefer_ip6", 1, false);
    }
}

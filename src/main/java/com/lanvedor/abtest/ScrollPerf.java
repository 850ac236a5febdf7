/*
 * Integer test "scroll_perf", holding 0 until stored or server data replaces it.
 */
package com.lanvedor.abtest;

public final class ScrollPerf extends AbTestValue<Integer> {
    public static ScrollPerf INSTANCE = new ScrollPerf();

    private ScrollPerf() {
        super("scroll_perf", "scroll_perf", 0, 0);
    }
}

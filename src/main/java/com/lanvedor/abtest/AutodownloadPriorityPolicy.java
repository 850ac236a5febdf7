/*
 * Integer test stored and fetched under "autodownload_priority_policy", holding 0 until stored or
 * server data replaces it.
 */
package com.lanvedor.abtest;

public final class AutodownloadPriorityPolicy extends AbTestValue<Integer> {
    public static AutodownloadPriorityPolicy INSTANCE = new AutodownloadPriorityPolicy();

    public AutodownloadPriorityPolicy() {
        super("autodownload_priority_policy", "autodownload_priority_policy", 0, 0);
    }
}

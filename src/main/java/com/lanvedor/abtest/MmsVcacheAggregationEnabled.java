/*
 * Boolean test "mms_vcache_aggregation_enabled", false until stored or server data sets it, with
 * the server sending 0 or a nonzero number.
 */
package com.lanvedor.abtest;

public final class MmsVcacheAggregationEnabled extends AbTestValue<Boolean> {
    public static final MmsVcacheAggregationEnabled INSTANCE = new MmsVcacheAggregationEnabled();

    public MmsVcacheAggregationEnabled() {
        super("mms_vcache_aggregation_enabled", "mms_vcache_aggregation_enabled", 1, false);
    }
}

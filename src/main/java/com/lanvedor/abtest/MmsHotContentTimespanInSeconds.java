/*
 * Integer test defaulting to 0 seconds. getTimespanMillis multiplies by 1000L as a long, so 3600
 * gives 3600000 and large values do not overflow int.
 */
package com.lanvedor.abtest;

/**
* Timespan in seconds to consider content hot
*/
public final class MmsHotContentTimespanInSeconds extends AbTestValue<Integer> {
    public static final MmsHotContentTimespanInSeconds INSTANCE = new MmsHotContentTimespanInSeconds();

    public MmsHotContentTimespanInSeconds() {
        super("mms_hot_content_timespan_in_seconds", "mms_hot_content_timespan_in_seconds", 0, 0);
    }

    public final long getTimespanMillis() {
        return value * 1000L;
    }
}

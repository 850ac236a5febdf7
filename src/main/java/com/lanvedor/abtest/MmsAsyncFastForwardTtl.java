/*
 * Integer test defaulting to 0. getTtlMillis multiplies by 1000L in long arithmetic, so 30 seconds
 * gives 30000 milliseconds.
 */
package com.lanvedor.abtest;

/**
* Interpret value as number of seconds.
*/
public final class MmsAsyncFastForwardTtl extends AbTestValue<Integer> {
    public static final MmsAsyncFastForwardTtl INSTANCE = new MmsAsyncFastForwardTtl();

    public MmsAsyncFastForwardTtl() {
        super("mms_async_fast_forward_ttl", "mms_async_fast_forward_ttl", 0, 0);
    }

    public final long getTtlMillis() {
        return value * 1000L;
    }
}

package com.lanvedor.abtest;

/**
* Interpret value as number of seconds. A missing or non-positive value gives a TTL that essentially never expires.
*/
public final class MmsMediaKeyTtl extends AbTestValue<Integer> {
    public static final MmsMediaKeyTtl INSTANCE = new MmsMediaKeyTtl();

    public MmsMediaKeyTtl() {
        super("mms_media_key_ttl", "mms_media_key_ttl", 0, -1);
    }

    /**
     * Any value of 0 or less, the default -1 included, returns the fixed constant. 300 gives
     * 300000.
     */
    public final long getTtlMillis() {
        if (value > 0) {
            return value * 1000L;
        }
        return 64092211200000L;
    }
}

/*
 * Boolean test "mms_cat_v1_forward_hot_override_enabled", false until stored or server data sets
 * it. Server strings are parsed as integers.
 */
package com.lanvedor.abtest;

public final class MmsCatV1ForwardHotOverrideEnabled extends AbTestValue<Boolean> {
    public static final MmsCatV1ForwardHotOverrideEnabled INSTANCE = new MmsCatV1ForwardHotOverrideEnabled();

    public MmsCatV1ForwardHotOverrideEnabled() {
        super("mms_cat_v1_forward_hot_override_enabled", "mms_cat_v1_forward_hot_override_enabled", 1, false);
    }
}

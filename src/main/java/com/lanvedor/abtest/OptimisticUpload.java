/*
 * Boolean test "optimistic_upload", false until stored or server data sets it.
 */
package com.lanvedor.abtest;

public final class OptimisticUpload extends AbTestValue<Boolean> {
    public static final OptimisticUpload INSTANCE = new OptimisticUpload();

    public OptimisticUpload() {
        super("optimistic_upload", "optimistic_upload", 1, false);
    }
}

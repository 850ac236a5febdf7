/*
 * Boolean test "disable_prewarm", false until a stored or server value sets it.
 */
package com.lanvedor.abtest;

public final class DisablePrewarm extends AbTestValue<Boolean> {
    public static final DisablePrewarm INSTANCE = new DisablePrewarm();

    public DisablePrewarm() {
        super("disable_prewarm", "disable_prewarm", 1, false);
    }
}

package com.lanvedor;

/**
 * Work that waits until its condition holds: the condition.
 */
public final class ConditionalRunner {
    public interface Condition {
        boolean isSatisfied();
    }
}

package com.lanvedor;

/**
 * Runs work once its condition holds.
 */
public final class ConditionalRunner {
    private ConditionalRunner() {
    }

    public interface Condition {
        boolean isSatisfied();
    }
}

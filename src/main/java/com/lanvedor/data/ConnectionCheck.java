/*
 * Declares a single readiness query, isReady, for implementers to answer.
 */
package com.lanvedor.data;

public interface ConnectionCheck {
    boolean isReady();
}

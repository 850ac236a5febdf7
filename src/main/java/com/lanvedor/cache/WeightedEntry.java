/*
 * Keyed entry with a mutable weight and a test for matching a key.
 */
package com.lanvedor.cache;

public interface WeightedEntry<S> {
    S getKey();

    float getWeight();

    boolean matches(S key);

    void setWeight(float weight);
}

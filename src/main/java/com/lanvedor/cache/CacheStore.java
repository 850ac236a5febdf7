/*
 * Backend that builds entries, converts keys to and from strings, and loads or saves whole entry
 * lists.
 */
package com.lanvedor.cache;

import java.util.List;

public interface CacheStore<S, T extends WeightedEntry<S>> {
    T create(S key, float weight);

    S parseKey(String serializedKey);

    String serializeKey(S key);

    void save(List<T> entries);

    List<T> loadAll();
}

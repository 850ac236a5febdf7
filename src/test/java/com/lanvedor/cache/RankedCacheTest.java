/*
 * Checks the ranked cache's weight updates, key order, merging and saving through a store kept in
 * memory. The store loads nothing, so the cache starts empty, and the store records the keys it is
 * asked to save, in order. The test touches keys, reads the ranking and weights, merges outside
 * weights, and compares the cache's keys with what the store saved.
 */
package com.lanvedor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankedCacheTest extends AppTestBase {
    /**
     * A key with a mutable weight; matches compares keys by equality, and setWeight lets the cache
     * change the weight in place.
     */
    static final class Entry implements WeightedEntry<String> {
        final String key;
        float weight;

        Entry(String key, float weight) {
            this.key = key;
            this.weight = weight;
        }

        public String getKey() { return key; }
        public float getWeight() { return weight; }
        public boolean matches(String other) { return key.equals(other); }
        public void setWeight(float weight) { this.weight = weight; }
    }

    /**
     * save replaces the list on each call, so store.saved shows only the latest save, in the order
     * the cache passed it.
     */
    static final class Store implements CacheStore<String, Entry> {
        final List<String> saved = new ArrayList<>();

        public Entry create(String key, float weight) { return new Entry(key, weight); }
        public String parseKey(String serializedKey) { return serializedKey; }
        public String serializeKey(String key) { return key; }
        public List<Entry> loadAll() { return new ArrayList<>(); }

        public void save(List<Entry> entries) {
            saved.clear();
            for (Entry entry : entries) {
                saved.add(entry.key);
            }
        }
    }

    @Test
    public void touchedKeysRankFirstAndMergedWeightsAreAveraged() {
        Store store = new Store();
        // The second argument is 2, the capacity that the merge comment below refers to.
        RankedCache<String, Entry> cache = new RankedCache<>(store, 2);
        // touch reports false for a key new to the cache and true for one it already holds.
        assertFalse(cache.touch("a"));
        cache.touch("b");
        assertTrue(cache.touch("b"));
        // b: 1 + 1 = 2; a: 1 * 0.9 * 0.9 = 0.81.
        assertEquals(Arrays.asList("b", "a"), cache.topKeys(5));
        assertEquals(0.81f, cache.weights().get("a"), 1e-5f);

        Map<String, Float> merged = new HashMap<>();
        merged.put("a", 3.4f);
        merged.put("c", 0.5f);
        merged.put("d", 0.05f);
        // Keys a and c are already weighted or new; d's small weight is what the check below
        // relies on.
        cache.mergeWeights(merged);
        // a averages to 2.105 and leads; d, beyond the capacity and under 0.1, is dropped.
        assertEquals(Arrays.asList("a", "b", "c"), cache.allKeys());
        // The saved keys match the cache's order, so the merge also saved the ranked list.
        assertEquals(Arrays.asList("a", "b", "c"), store.saved);
    }
}

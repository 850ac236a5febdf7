/*
 * Ranks weighted entries that are loaded lazily from a CacheStore the first time they are needed.
 * touch rewards one key and decays the rest, and mergeWeights averages in weights from a
 * string-keyed map. Both then sort the entries heaviest first, prune light entries past capacity
 * and save the full list through the backend. Access to the list runs under the instance's
 * monitor, which is reentrant, so nested calls such as add inside touch do not deadlock.
 */
package com.lanvedor.cache;

import com.lanvedor.util.Checks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankedCache<S, T extends WeightedEntry<S>> {
    /**
     * An untouched entry at weight 1.0 falls to about 0.098 after 22 decays, which is below
     * MINIMUM_WEIGHT.
     */
    private static final float DECAY = 0.9f;
    private static final float MINIMUM_WEIGHT = 0.1f;
    private CacheStore<S, T> backend;
    /**
     * This is a soft limit: entries past it stay in the list while they weigh at least
     * MINIMUM_WEIGHT.
     */
    private int capacity;
    private final Comparator<T> comparator = WeightComparator.BY_WEIGHT;
    /**
     * Null until ensureLoaded runs, then a synchronized wrapper around the list the backend
     * returned.
     */
    private List<T> items;

    public RankedCache(CacheStore<S, T> backend, int capacity) {
        this.backend = backend;
        this.capacity = capacity;
    }

    // Drops weak entries that lie beyond the capacity.
    private void pruneWeak() {
        Checks.checkNotNull(this.items);
        // Walks from back to front so each removal leaves the indices still to visit unchanged.
        // For example, with capacity 3 and 5 entries only indices 4 and 3 are checked. Callers
        // sort first, so the lightest entries sit at the tail.
        for (int i = this.items.size() - 1; i >= this.capacity; i--) {
            if (this.items.get(i).getWeight() < MINIMUM_WEIGHT) {
                removeAt(i);
            }
        }
    }

    /**
     * A maxCount of zero or less gives an empty list. Order is heaviest first only as of the last
     * sort, because add appends without sorting.
     */
    public final List<S> topKeys(int maxCount) {
        ensureLoaded();
        List<S> result = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < Math.min(maxCount, this.items.size()); i++) {
                result.add(this.items.get(i).getKey());
            }
        }
        return result;
    }

    /**
     * Appends without sorting, pruning or saving, so storage sees the entry only at the next
     * touch, merge or remove.
     */
    public void add(T item) {
        ensureLoaded();
        synchronized (this) {
            this.items.add(item);
        }
    }

    /**
     * Matching keys are averaged, so 2.0 here and 1.0 in the map give 1.5, and each match is
     * removed from the caller's map. Keys left over become new entries at their map weight.
     */
    public final void mergeWeights(Map<String, Float> other) {
        ensureLoaded();
        synchronized (this) {
            for (T cacheItem : this.items) {
                String key = this.backend.serializeKey(cacheItem.getKey());
                Float newWeight = other.get(key);
                if (newWeight != null) {
                    cacheItem.setWeight((cacheItem.getWeight() + newWeight.floatValue()) / 2.0f);
                    other.remove(key);
                }
            }
            for (String key2 : other.keySet()) {
                S s = this.backend.parseKey(key2);
                add(this.backend.create(s, Checks.checkNotNull(other.get(key2)).floatValue()));
            }
            Collections.sort(this.items, this.comparator);
            pruneWeak();
            this.backend.save(this.items);
        }
    }

    /**
     * Returns whether any entry matched, and creates a weight-1 entry if none did. For example,
     * touching the second of weights 2.0 and 1.0 gives 1.8 and 2.0, so the touched entry moves to
     * the front.
     */
    public boolean touch(S key) {
        ensureLoaded();
        boolean seen = false;
        synchronized (this) {
            for (T cacheItem : this.items) {
                float weight = cacheItem.getWeight();
                if (cacheItem.matches(key)) {
                    cacheItem.setWeight(weight + 1.0f);
                    seen = true;
                } else {
                    cacheItem.setWeight(DECAY * weight);
                }
            }
            if (!seen) {
                add(this.backend.create(key, 1.0f));
            }
            Collections.sort(this.items, this.comparator);
            pruneWeak();
            this.backend.save(this.items);
        }
        return seen;
    }

    public final S keyAt(int index) {
        ensureLoaded();
        synchronized (this) {
            T cacheItem = this.items.get(index);
            return cacheItem.getKey();
        }
    }

    /**
     * Saves even when no entry matched.
     */
    public final void remove(S key) {
        ensureLoaded();
        synchronized (this) {
            for (int i = this.items.size() - 1; i >= 0; i--) {
                if (this.items.get(i).matches(key)) {
                    removeAt(i);
                }
            }
            this.backend.save(this.items);
        }
    }

    public final boolean isLoaded() {
        boolean loaded;
        synchronized (this) {
            loaded = this.items != null;
        }
        return loaded;
    }

    public final void ensureLoaded() {
        synchronized (this) {
            if (this.items == null) {
                this.items = Collections.synchronizedList(this.backend.loadAll());
            }
        }
    }

    /**
     * Removes from memory only and does not save.
     */
    public void removeAt(int index) {
        ensureLoaded();
        synchronized (this) {
            this.items.remove(index);
        }
    }

    public final List<S> allKeys() {
        List<S> topKeys;
        ensureLoaded();
        synchronized (this) {
            topKeys = topKeys(this.items.size());
        }
        return topKeys;
    }

    /**
     * Capped at capacity because the list can hold more entries.
     */
    public final int limitedSize() {
        int min;
        ensureLoaded();
        synchronized (this) {
            min = Math.min(this.capacity, this.items.size());
        }
        return min;
    }

    /**
     * Entries with equal keys share one map slot, and the later one in list order wins.
     */
    public final Map<S, Float> weights() {
        Map<S, Float> weights;
        ensureLoaded();
        synchronized (this) {
            weights = new HashMap<>();
            for (T cacheItem : this.items) {
                weights.put(cacheItem.getKey(), Float.valueOf(cacheItem.getWeight()));
            }
        }
        return weights;
    }
}

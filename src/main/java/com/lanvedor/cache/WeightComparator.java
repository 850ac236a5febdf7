/*
 * Singleton comparator that casts both arguments to WeightedEntry and compares their weights with
 * the arguments swapped. Arguments that are not entries raise ClassCastException.
 */
package com.lanvedor.cache;

import java.util.Comparator;

// Orders entries by descending weight.
final class WeightComparator implements Comparator {
    static final Comparator BY_WEIGHT = new WeightComparator();

    private WeightComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        WeightedEntry item1 = (WeightedEntry) o1;
        WeightedEntry item2 = (WeightedEntry) o2;
        return Float.compare(item2.getWeight(), item1.getWeight());
    }
}

/*
 * Record source with a count, query fetch up to a limit, reset and active flag.
 */
package com.lanvedor.loader;

import java.util.List;

public interface RecordLoader<T> {
    int count();

    List<T> fetch(String query, int limit);

    void reset();

    void setActive(boolean active);
}

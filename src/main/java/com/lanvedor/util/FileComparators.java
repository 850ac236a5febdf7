package com.lanvedor.util;

import java.io.File;
import java.util.Comparator;

/**
 * File orders.
 */
public final class FileComparators {
    /** Oldest first, by last-modified time, so cleanup removes the oldest files first. */
    public static final Comparator<File> CLEANUP_ORDER =
            (first, second) -> Long.compare(first.lastModified(), second.lastModified());

    private FileComparators() {
    }
}

package com.lanvedor.telemetry;

/**
 * The switch map that ConnectionEvent's messages read in a(int, Object, Object): the runtime's
 * method number, 1 to 8, to the case that answers it.
 */
final class n {
    static final int[] a = {1, 2, 3, 4, 5, 6, 7, 8};

    private n() {
    }
}

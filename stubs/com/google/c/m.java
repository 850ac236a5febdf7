package com.google.c;

/**
 * Stands in for the obfuscated Internal class of an outside protobuf-lite runtime, with its enum
 * marker, its int list and its list adapter's converter.
 */
public final class m {
    private m() {
    }

    /** Marks an enum of a message's fields. */
    public interface a_2 {
    }

    /** A list of ints, modifiable until made immutable. */
    public interface b_2 {
        /** Whether the list may still be changed. */
        boolean a();

        /** Makes the list immutable. */
        void b();

        int b(int index);

        /** Appends value. */
        void c(int value);

        int size();
    }

    public static final class c {
        private c() {
        }

        /** Turns a stored value into the value a list adapter hands out. */
        public interface a_2<F, T> {
            T a(F from);
        }
    }
}

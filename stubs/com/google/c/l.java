package com.google.c;

import java.util.Arrays;

/**
 * Stands in for the obfuscated IntArrayList of an outside protobuf-lite runtime: the int list
 * behind repeated enum and int fields.
 */
public final class l implements m.b_2 {
    /** The empty immutable list every message starts with. */
    public static final l b = new l();
    private int[] values = new int[10];
    private int size;
    private boolean modifiable = true;

    static {
        b.b();
    }

    @Override
    public boolean a() {
        return modifiable;
    }

    @Override
    public void b() {
        modifiable = false;
    }

    @Override
    public int b(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        return values[index];
    }

    @Override
    public void c(int value) {
        if (!modifiable) {
            throw new UnsupportedOperationException();
        }
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 3 / 2 + 1);
        }
        values[size++] = value;
    }

    @Override
    public int size() {
        return size;
    }
}

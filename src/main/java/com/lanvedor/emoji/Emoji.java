package com.lanvedor.emoji;

/**
 * One emoji, as the code points it is written with.
 */
public final class Emoji {
    public final String value;

    public Emoji(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emoji && ((Emoji) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}

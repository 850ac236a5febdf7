/*
 * An immutable chat-server address made of a raw string and a type code; equality, hashing,
 * ordering and toString all use only the raw string, so two jids with the same string but
 * different types are equal.
 */
package com.lanvedor.jid;

/**
 * An address on the chat server, "user@server". Two jids are equal when their raw strings are.
 */
public final class Jid implements Comparable<Jid> {
    /**
     * Type codes that JidFactory chooses from the server part of the raw string.
     */
    public static final int USER = 0;
    public static final int GROUP = 1;
    public static final int BROADCAST = 2;
    public static final int STATUS = 3;
    public static final int SERVER = 4;

    public final String rawString;
    public final int type;

    /**
     * Package-private, so jids come only from JidFactory or its constants.
     */
    Jid(String rawString, int type) {
        this.rawString = rawString;
        this.type = type;
    }

    public boolean isGroup() {
        return type == GROUP;
    }

    @Override
    public int compareTo(Jid other) {
        return rawString.compareTo(other.rawString);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Jid && rawString.equals(((Jid) o).rawString);
    }

    @Override
    public int hashCode() {
        return rawString.hashCode();
    }

    @Override
    public String toString() {
        return rawString;
    }
}

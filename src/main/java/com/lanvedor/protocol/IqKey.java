package com.lanvedor.protocol;

/** The id and type of an iq that a web-client action is answered under. */
public final class IqKey {
    public final String id;
    public final String type;

    public IqKey(String id, String type) {
        this.id = id;
        this.type = type;
    }
}

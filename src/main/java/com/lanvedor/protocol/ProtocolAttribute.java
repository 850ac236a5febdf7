package com.lanvedor.protocol;

/**
 * One name and value pair on a protocol node.
 */
public final class ProtocolAttribute {
    public final String name;
    public final String value;

    public ProtocolAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

/*
 * A tree node for protocol stanzas: the reader builds it from decoded frames and the writer
 * encodes it back, reading its public final fields directly. Lookups scan attributes and children
 * in order and return the first match, or a default or null when nothing matches. The
 * required-value getters turn absence into an InvalidProtocolException, and the numeric getters do
 * the same for text that does not parse.
 */
package com.lanvedor.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One stanza or part of a stanza: a tag, its attributes, and either child nodes or data.
 */
public final class ProtocolNode {
    public final String tag;
    public final ProtocolAttribute[] attributes;
    public final ProtocolNode[] children;
    public final byte[] data;

    /**
     * With no children passed, the varargs array is empty and the main constructor stores null, so
     * new ProtocolNode("a", attrs) is a leaf that prints as "<a/>".
     */
    public ProtocolNode(String tag, ProtocolAttribute[] attributes, ProtocolNode... children) {
        this(tag, attributes, children, null);
    }

    public ProtocolNode(String tag, ProtocolAttribute[] attributes, String data) {
        // Text data is stored as UTF-8 bytes; a null string stays null, leaving a node with
        // neither children nor data.
        this(tag, attributes, null, data == null ? null : data.getBytes(StandardCharsets.UTF_8));
    }

    public ProtocolNode(String tag, ProtocolAttribute[] attributes, byte[] data) {
        this(tag, attributes, null, data);
    }

    public ProtocolNode(String tag, ProtocolAttribute[] attributes, ProtocolNode[] children, byte[] data) {
        this.tag = tag;
        this.attributes = attributes;
        // An empty child array is kept as null, so every childless node looks the same to toString
        // and to the writer, which emits kind 0 for it.
        this.children = children != null && children.length == 0 ? null : children;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public ProtocolNode getChild(int index) {
        // An index outside the array, or a node without children, yields null rather than an
        // exception; getChild(0) on a data node is null.
        return children != null && index >= 0 && index < children.length ? children[index] : null;
    }

    /**
     * Returns only the first child with the tag; getChildren collects repeated ones.
     */
    public ProtocolNode getChild(String childTag) {
        if (children != null) {
            for (ProtocolNode child : children) {
                if (childTag.equals(child.tag)) {
                    return child;
                }
            }
        }
        return null;
    }

    public List<ProtocolNode> getChildren(String childTag) {
        List<ProtocolNode> found = new ArrayList<>();
        if (children != null) {
            for (ProtocolNode child : children) {
                if (childTag.equals(child.tag)) {
                    found.add(child);
                }
            }
        }
        return found;
    }

    /**
     * When names repeat, the earlier attribute wins; the default comes back only when no attribute
     * has the name.
     */
    public String getAttribute(String name, String defaultValue) {
        if (attributes != null) {
            for (ProtocolAttribute attribute : attributes) {
                if (name.equals(attribute.name)) {
                    return attribute.value;
                }
            }
        }
        return defaultValue;
    }

    /**
     * A missing attribute gives the default, but one that is present and does not parse, such as
     * "12a", throws instead of falling back.
     */
    public int getInt(String name, int defaultValue) throws InvalidProtocolException {
        String value = getAttribute(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new InvalidProtocolException("attribute " + name + " of " + tag + " is not a number: " + value);
        }
    }

    public String getDataString() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * A null node also throws, and the message names null as the tag it got.
     */
    public static void assertTag(ProtocolNode node, String expectedTag) throws InvalidProtocolException {
        if (node == null || !expectedTag.equals(node.tag)) {
            throw new InvalidProtocolException("expected " + expectedTag + " but got " + (node == null ? null : node.tag));
        }
    }

    @Override
    public String toString() {
        // Debug form: attribute values go between single quotes without escaping, and data is
        // written, decoded as UTF-8, only when there are no children.
        StringBuilder sb = new StringBuilder("<").append(tag);
        if (attributes != null) {
            for (ProtocolAttribute attribute : attributes) {
                sb.append(' ').append(attribute.name).append("='").append(attribute.value).append('\'');
            }
        }
        if (children == null && data == null) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        if (children != null) {
            for (ProtocolNode child : children) {
                sb.append(child);
            }
        } else {
            sb.append(getDataString());
        }
        return sb.append("</").append(tag).append('>').toString();
    }

    /** The int attribute, or the default when the node has none (the form the ad reader calls). */
    public int getAttributeInt(String name, int defaultValue) throws InvalidProtocolException {
        return getInt(name, defaultValue);
    }

    /**
     * Same rule as getInt but parsed as a long, so "5000000000" is accepted here where getInt
     * would throw.
     */
    public long getAttributeLong(String name, long defaultValue) throws InvalidProtocolException {
        String value = getAttribute(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new InvalidProtocolException("attribute " + name + " of " + tag + " is not a number: " + value);
        }
    }

    /** A required attribute: its absence is a protocol error. */
    public String getAttributeValue(String name) throws InvalidProtocolException {
        String value = getAttribute(name, null);
        if (value == null) {
            throw new InvalidProtocolException("missing attribute " + name + " of " + tag);
        }
        return value;
    }

    public String getOptionalAttribute(String name) {
        return getAttribute(name, null);
    }

    /** A required child: its absence is a protocol error. */
    public ProtocolNode getRequiredChild(String childTag) throws InvalidProtocolException {
        ProtocolNode child = getChild(childTag);
        if (child == null) {
            throw new InvalidProtocolException("missing child " + childTag + " of " + tag);
        }
        return child;
    }

    /**
     * Same text as getDataString: the data bytes decoded as UTF-8, or null.
     */
    public String getData() {
        return getDataString();
    }
}

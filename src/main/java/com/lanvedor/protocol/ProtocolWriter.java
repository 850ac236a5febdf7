package com.lanvedor.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes protocol nodes to the chat server. Each stanza goes out as one frame: a four-byte length,
 * then the node: its tag, its attributes as name and value pairs, and a kind byte followed by its
 * children (1), its data (2) or nothing (0).
 */
public final class ProtocolWriter {
    private final DataOutputStream out;

    public ProtocolWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public synchronized void write(ProtocolNode node) throws IOException {
        byte[] frame = encode(node);
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
    }

    static byte[] encode(ProtocolNode node) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeNode(new DataOutputStream(bytes), node);
        return bytes.toByteArray();
    }

    private static void writeNode(DataOutputStream out, ProtocolNode node) throws IOException {
        out.writeUTF(node.tag);
        int count = 0;
        if (node.attributes != null) {
            for (ProtocolAttribute attribute : node.attributes) {
                if (attribute.value != null) {
                    count++;
                }
            }
        }
        out.writeShort(count);
        if (node.attributes != null) {
            for (ProtocolAttribute attribute : node.attributes) {
                if (attribute.value != null) {
                    out.writeUTF(attribute.name);
                    out.writeUTF(attribute.value);
                }
            }
        }
        if (node.children != null) {
            out.writeByte(1);
            out.writeShort(node.children.length);
            for (ProtocolNode child : node.children) {
                writeNode(out, child);
            }
        } else if (node.data != null) {
            out.writeByte(2);
            out.writeInt(node.data.length);
            out.write(node.data);
        } else {
            out.writeByte(0);
        }
    }
}

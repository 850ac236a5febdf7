// Stands in for the browser side of the web client (a browser paired with the phone by QR code),
// which no registry serves. It connects to the chat server on the host and port it is given, logs
// in as the browser's own user, and sends the phone web-client ("qr") requests: the QR sync that
// pairs it (reference, secret, browser id, login token), the resume request with its token, pings,
// the logout and the other requests (queries, messages composed on the web, chat actions); what
// the phone sends back is read in order by the caller.
package com.lanvedor.stub;

import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.ProtocolWriter;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;

/**
 * One browser's connection through the chat server to the phone with the jid it is given.
 */
public final class WebBrowserClient implements Closeable {
    private final Socket socket;
    private final ProtocolWriter writer;
    private final ProtocolReader reader;
    private final String phone;
    private final String browserId;
    private int nextId;

    public WebBrowserClient(String host, int port, String user, String phone, String browserId)
            throws IOException, InvalidProtocolException {
        this.socket = new Socket(host, port);
        this.socket.setSoTimeout(10000);
        this.writer = new ProtocolWriter(socket.getOutputStream());
        this.reader = new ProtocolReader(socket.getInputStream(), null);
        this.phone = phone;
        this.browserId = browserId;
        writer.write(new ProtocolNode("auth", new ProtocolAttribute[]{attr("user", user)}));
        ProtocolNode answer = reader.readStanza();
        if (answer == null || !"success".equals(answer.tag)) {
            throw new IOException("web client login refused");
        }
    }

    /** The QR sync: the browser shows the reference the phone scanned and hands over its keys. */
    public String sync(String ref, String secret, String token, String os, String browserType) throws IOException {
        return send(new ProtocolNode("sync", new ProtocolAttribute[]{attr("ref", ref), attr("secret", secret),
                attr("browser", browserId), attr("token", token), attr("os", os), attr("browser_type", browserType)}));
    }

    /** The browser asks to resume its session with the login token it was given. */
    public String init(String ref, String token, String type) throws IOException {
        return send(new ProtocolNode("init", new ProtocolAttribute[]{attr("ref", ref), attr("browser", browserId),
                attr("token", token), attr("type", type)}));
    }

    public String ping(String ref) throws IOException {
        return send(new ProtocolNode("ping", new ProtocolAttribute[]{attr("ref", ref)}));
    }

    public String logout(String ref, boolean clearTokens) throws IOException {
        return send(new ProtocolNode("logout", new ProtocolAttribute[]{attr("ref", ref), attr("browser", browserId),
                attr("clear", clearTokens ? "1" : "0"), attr("t", String.valueOf(System.currentTimeMillis() / 1000L))}));
    }

    /**
     * Any other request: a child of the tag with the name/value attributes (query, chat, read,
     * group, presence, block, ...).
     */
    public String request(String tag, String... pairs) throws IOException {
        ProtocolAttribute[] attributes = new ProtocolAttribute[pairs.length / 2];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = attr(pairs[2 * i], pairs[2 * i + 1]);
        }
        return send(new ProtocolNode(tag, attributes));
    }

    /** A message composed on the web: its chat, id and text, sent by this account. */
    public String relay(String jid, String messageId, String text) throws IOException {
        return send(new ProtocolNode("relay", new ProtocolAttribute[]{attr("jid", jid), attr("msg", messageId), attr("from_me", "1"),
                attr("t", String.valueOf(System.currentTimeMillis() / 1000L))}, text));
    }

    /** The phone's next web-client reply of this tag (the child of its `qr` stanza), or null when the stream ends. */
    public ProtocolNode next(String tag) throws IOException, InvalidProtocolException {
        ProtocolNode node;
        while ((node = next()) != null) {
            ProtocolNode reply = node.getChild(0);
            if (reply != null && tag.equals(reply.tag)) {
                return reply;
            }
        }
        return null;
    }

    /** Sends one request to the phone and returns its id. */
    public String send(ProtocolNode request) throws IOException {
        String id = browserId + "." + (++nextId);
        writer.write(new ProtocolNode("qr", new ProtocolAttribute[]{attr("to", phone), attr("id", id)}, request));
        return id;
    }

    /** The phone's next web-client stanza, or null when the stream ends. */
    public ProtocolNode next() throws IOException, InvalidProtocolException {
        ProtocolNode node;
        while ((node = reader.readStanza()) != null) {
            if ("qr".equals(node.tag)) {
                return node;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private static ProtocolAttribute attr(String name, String value) {
        return new ProtocolAttribute(name, value);
    }
}

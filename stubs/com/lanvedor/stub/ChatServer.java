// Stands in for the chat server that the app's connection (messaging/MessageTransport) talks to,
// which no registry serves. It listens on the host and port it is given (loopback in this
// project), speaks the app's framing (protocol/ProtocolWriter, protocol/ProtocolReader), logs
// clients in, answers iq requests by id, acks each message a client sends, relays messages, call
// stanzas and delivered/read receipts between clients (keeping them for a client that is offline
// until it logs in), carries web-client ("qr") stanzas between a browser and the phone it is
// paired with, answers pings and ends the stream cleanly when a client logs out. It also
// keeps the business directory: the businesses added to it are what a business search finds,
// and their profiles are what a business profile request gets. A number lookup ("usync") tells
// whether the number's user ever logged in. A group's invite code looks the group up
// ("invite_info") and lets the asking user join it ("join"). It also stands in for the status-ad
// service: the status ads and the ad policy it is given go to a user as "ads" and "ad_policy"
// stanzas, and it keeps which stanzas the clients acknowledged. A status (a message to
// status@broadcast) goes to every other user who ever logged in, with its author as participant,
// and a receipt for a status goes to its author, with the viewer as participant. A message to a
// group goes to the group's other members, from the group with its author as participant.
// ("invite_info") and lets the asking user join it ("join"); a group's add takes in only the
// users who ever logged in and refuses the others one by one. A user's move to a new number
// (changeNumber) is told to the other users. A user's presence (available, or unavailable with
// its last seen) goes to the other users online and is kept for a later subscribe; a chat state
// (composing, recording, paused) goes to its addressee while it is online; a message's push name
// (notify) goes with it. A client that opens with a TLS handshake gets TLS, with a certificate the
// server makes for its host at start; the others the plain framing.
// It keeps each user's block list (a "blocklist" iq adds or removes jids) and passes nothing from
// a blocked jid to the user who blocked it.
package com.lanvedor.stub;

import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.ProtocolWriter;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small chat server: one thread per client.
 */
public final class ChatServer implements Closeable {
    static final String DOMAIN = "s.lanvedor.net";
    static final String STATUS_JID = "status@broadcast";

    private final ServerSocket serverSocket;
    private final Map<String, String> properties;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<ProtocolNode>> offline = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, String> inviteCodes = new HashMap<>();
    private final Map<String, String> subjects = new HashMap<>();
    private final Map<String, String> creators = new HashMap<>();
    private final Map<String, String> statuses = new HashMap<>();
    private final Map<String, Map<String, Double>> rankings = new HashMap<>();
    private final Map<String, Integer> logins = new HashMap<>();
    /** Each user's last presence as the other users get it: available, or unavailable with last seen. */
    private final Map<String, ProtocolNode> presences = new HashMap<>();
    private final Map<String, Map<String, String>> businesses = new LinkedHashMap<>();
    private final Set<String> acknowledged = new HashSet<>();
    /** Each user's block list: nothing from a jid on it reaches the user. */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** The payment requests relayed, by transaction id: requester, payer and state. */
    private final Map<String, String[]> paymentRequests = new HashMap<>();
    private int nextStanzaId;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean closed;
    /** The certificate made at start for the host, and the listener that speaks TLS with it. */
    private final java.security.cert.X509Certificate certificate;
    private final ServerSocket tlsSocket;

    /** Listens on host and port (0 picks a free port); properties are what a props iq returns. */
    public ChatServer(String host, int port, Map<String, String> properties) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.properties = new LinkedHashMap<>(properties);
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
            generator.initialize(2048);
            java.security.KeyPair keys = generator.generateKeyPair();
            certificate = GifServer.selfSigned(host, keys);
            tlsSocket = GifServer.serverContext(keys, certificate, GifServer.tlsProvider()).getServerSocketFactory()
                    .createServerSocket(0, 50, InetAddress.getByName(host));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The certificate this server made for its host at start. */
    public java.security.cert.X509Certificate certificate() {
        return certificate;
    }

    /** Whether the user is logged in now over TLS. */
    public synchronized boolean isSecure(String jid) {
        Session session = sessions.get(jid);
        return session != null && session.socket instanceof javax.net.ssl.SSLSocket;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public ChatServer start() {
        for (final ServerSocket listener : new ServerSocket[]{serverSocket, tlsSocket}) {
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(listener);
                }
            }, "ChatServer-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return this;
    }

    /**
     * Sends a user one status ad (an "ads" stanza with one "ad"), now or at its next login. The ad's
     * fields by name: id, ttl (seconds), tracking, actor_name, actor_fbid, picture_url,
     * picture_mimetype, fb_deeplink, fb_url, media_url, media_mimetype, media_type (image or video),
     * media_size, caption, action (profile, message or link), cta and a link ad's link_* fields
     * (link_url, link_domain, link_title, link_store_deeplink, link_package_name, ...); a field
     * left out is not sent.
     */
    public void sendStatusAd(String user, Map<String, String> ad) {
        List<ProtocolAttribute> adAttrs = new ArrayList<>();
        addAttr(adAttrs, "id", ad.get("id"));
        addAttr(adAttrs, "ttl", ad.get("ttl"));
        List<ProtocolAttribute> actorAttrs = new ArrayList<>();
        addAttr(actorAttrs, "name", ad.get("actor_name"));
        addAttr(actorAttrs, "fbid", ad.get("actor_fbid"));
        List<ProtocolAttribute> pictureAttrs = new ArrayList<>();
        addAttr(pictureAttrs, "url", ad.get("picture_url"));
        addAttr(pictureAttrs, "mimetype", ad.get("picture_mimetype"));
        List<ProtocolAttribute> mediaAttrs = new ArrayList<>();
        addAttr(mediaAttrs, "url", ad.get("media_url"));
        addAttr(mediaAttrs, "mimetype", ad.get("media_mimetype"));
        addAttr(mediaAttrs, "type", ad.get("media_type"));
        addAttr(mediaAttrs, "size", ad.get("media_size"));
        List<ProtocolAttribute> actionAttrs = new ArrayList<>();
        addAttr(actionAttrs, "type", ad.get("action"));
        ProtocolNode actor = new ProtocolNode("actor", actorAttrs.toArray(new ProtocolAttribute[0]), nodes(
                new ProtocolNode("picture", pictureAttrs.toArray(new ProtocolAttribute[0])),
                textNode("fb_deeplink", ad.get("fb_deeplink")), textNode("fb_url", ad.get("fb_url"))));
        ProtocolNode creative = new ProtocolNode("creative", null, nodes(
                new ProtocolNode("media", mediaAttrs.toArray(new ProtocolAttribute[0])), textNode("caption", ad.get("caption"))));
        List<ProtocolNode> actionChildren = new ArrayList<>();
        actionChildren.add(textNode("cta", ad.get("cta")));
        for (Map.Entry<String, String> field : ad.entrySet()) {
            if (field.getKey().startsWith("link_")) {
                actionChildren.add(textNode(field.getKey(), field.getValue()));
            }
        }
        ProtocolNode action = new ProtocolNode("action", actionAttrs.toArray(new ProtocolAttribute[0]), nodes(actionChildren.toArray(new ProtocolNode[0])));
        ProtocolNode adNode = new ProtocolNode("ad", adAttrs.toArray(new ProtocolAttribute[0]),
                nodes(textNode("tracking", ad.get("tracking")), actor, creative, action));
        deliver(user, new ProtocolNode("ads", new ProtocolAttribute[]{attr("t", now())}, adNode));
    }

    /**
     * Sends a user the status-ad policy: its name and its request_min_media, request_min_statuses,
     * request_min_time_gap, request_min_time_gap_empty_response, display_min_media,
     * display_min_statuses, display_min_media_total and display_min_statuses_total values, as an
     * "ad_policy" stanza; returns the stanza's id, which the client acknowledges.
     */
    public String sendStatusAdPolicy(String user, Map<String, String> policy) {
        String id;
        synchronized (this) {
            id = "policy-" + (++nextStanzaId);
        }
        List<ProtocolAttribute> attrs = new ArrayList<>();
        attrs.add(attr("from", DOMAIN));
        attrs.add(attr("id", id));
        for (Map.Entry<String, String> value : policy.entrySet()) {
            attrs.add(attr(value.getKey(), value.getValue()));
        }
        deliver(user, new ProtocolNode("ad_policy", attrs.toArray(new ProtocolAttribute[0])));
        return id;
    }

    /**
     * The payments service's side of a payment request that requester made of payer: the request
     * message (its text the note) reaches the payer's chat from the requester, then its transaction
     * (a "pay" notification, type request, status 0). The request stays pending until the payer
     * declines it or the requester cancels it (a w:pay action 145 naming the transaction). A
     * client's message with a "request" child (amount, currency, note) to the payer comes here.
     */
    public void relayPaymentRequest(String requester, String payer, String messageId, String transactionId, String amount, String currency, String note) {
        String id;
        synchronized (this) {
            paymentRequests.put(transactionId, new String[]{requester, payer, "pending"});
            id = "pay-" + (++nextStanzaId);
        }
        deliver(payer, new ProtocolNode("message", new ProtocolAttribute[]{attr("from", requester), attr("id", messageId),
                attr("type", "text"), attr("t", now())}, note));
        deliver(payer, new ProtocolNode("notification", new ProtocolAttribute[]{attr("from", DOMAIN), attr("id", id),
                attr("type", "pay"), attr("t", now())}, new ProtocolNode("transaction", new ProtocolAttribute[]{attr("id", transactionId),
                attr("message-id", messageId), attr("chat", requester), attr("from-me", "0"), attr("type", "request"),
                attr("sender", payer), attr("receiver", requester), attr("amount", amount), attr("currency", currency),
                attr("status", "0"), attr("note", note), attr("t", now())})));
    }

    /** A relayed payment request's state: pending, declined, cancelled; null when unknown. */
    public synchronized String paymentRequestState(String transactionId) {
        String[] request = paymentRequests.get(transactionId);
        return request == null ? null : request[2];
    }

    /** Whether a client acknowledged the stanza of this id. */
    public synchronized boolean isAcknowledged(String id) {
        return acknowledged.contains(id);
    }

    private static void addAttr(List<ProtocolAttribute> attrs, String name, String value) {
        if (value != null) {
            attrs.add(attr(name, value));
        }
    }

    private static ProtocolNode textNode(String tag, String text) {
        return text == null ? null : new ProtocolNode(tag, null, text);
    }

    /** The nodes that are there, the left-out (null) ones dropped. */
    private static ProtocolNode[] nodes(ProtocolNode... nodes) {
        List<ProtocolNode> present = new ArrayList<>();
        for (ProtocolNode node : nodes) {
            if (node != null) {
                present.add(node);
            }
        }
        return present.toArray(new ProtocolNode[0]);
    }

    /** A group and its members, whose admins may ask for its invite link. */
    public synchronized void createGroup(String groupJid, Set<String> members) {
        groups.put(groupJid, new HashSet<>(members));
    }

    /** A group with its subject, made by its creator, who is one of the members. */
    public synchronized void createGroup(String groupJid, String subject, String creator, Set<String> members) {
        createGroup(groupJid, members);
        subjects.put(groupJid, subject);
        creators.put(groupJid, creator);
    }

    /** The invite code of a group, made at the first request; a link with it lets anyone join. */
    public synchronized String inviteCode(String groupJid) {
        String code = inviteCodes.get(groupJid);
        if (code == null) {
            code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            inviteCodes.put(groupJid, code);
        }
        return code;
    }

    private String groupOfCode(String code) {
        for (Map.Entry<String, String> entry : inviteCodes.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** A group as an invite link shows it: id, subject, creator, size and its members. */
    private ProtocolNode groupNode(String group) {
        List<ProtocolNode> participants = new ArrayList<>();
        for (String member : groups.get(group)) {
            participants.add(new ProtocolNode("participant", new ProtocolAttribute[]{attr("jid", member)}));
        }
        List<ProtocolAttribute> attrs = new ArrayList<>();
        attrs.add(attr("id", group));
        attrs.add(attr("size", Integer.toString(participants.size())));
        if (subjects.containsKey(group)) {
            attrs.add(attr("subject", subjects.get(group)));
        }
        if (creators.containsKey(group)) {
            attrs.add(attr("creator", creators.get(group)));
        }
        return new ProtocolNode("group", attrs.toArray(new ProtocolAttribute[0]), participants.toArray(new ProtocolNode[0]));
    }

    /**
     * Lists a business in the directory: its fields by the reply's names (name, vertical_name,
     * address, description, verified_level, ...).
     */
    public synchronized void addBusiness(String jid, Map<String, String> fields) {
        businesses.put(jid, new LinkedHashMap<>(fields));
    }

    /**
     * The user moved from one number to another: each other user who ever logged in is told by a
     * "change_number" notification from the old jid naming the new one (kept until they log in).
     */
    public void changeNumber(String oldJid, String newJid) {
        for (String user : users()) {
            if (!user.equals(oldJid) && !user.equals(newJid)) {
                deliver(user, new ProtocolNode("notification", new ProtocolAttribute[]{attr("from", oldJid), attr("type", "change_number"),
                        attr("id", Long.toHexString(random.nextLong())), attr("t", now())}, new ProtocolNode("number", new ProtocolAttribute[]{attr("jid", newJid)})));
            }
        }
    }

    /** The businesses whose name, vertical or description holds the query, case aside. */
    private synchronized ProtocolNode searchBusinesses(String query) {
        String text = query == null ? "" : query.toLowerCase(java.util.Locale.ROOT);
        List<ProtocolNode> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : businesses.entrySet()) {
            Map<String, String> fields = entry.getValue();
            boolean match = false;
            for (String key : new String[]{"name", "vertical_name", "description"}) {
                String value = fields.get(key);
                match |= value != null && value.toLowerCase(java.util.Locale.ROOT).contains(text);
            }
            if (!match) {
                continue;
            }
            List<ProtocolNode> children = new ArrayList<>();
            for (String key : new String[]{"name", "thumbnail_url", "vertical_name", "address", "description"}) {
                if (fields.get(key) != null) {
                    children.add(new ProtocolNode(key, null, fields.get(key)));
                }
            }
            found.add(new ProtocolNode("business", new ProtocolAttribute[]{attr("jid", entry.getKey()),
                    attr("verified_level", fields.get("verified_level"))}, children.toArray(new ProtocolNode[0])));
        }
        return new ProtocolNode("result", new ProtocolAttribute[]{attr("session_id", Long.toString(random.nextLong() & Long.MAX_VALUE, 36))},
                found.toArray(new ProtocolNode[0]));
    }

    /** The profile of a listed business, or null. */
    private synchronized ProtocolNode businessProfile(String jid) {
        Map<String, String> fields = businesses.get(jid);
        if (fields == null) {
            return null;
        }
        List<ProtocolNode> children = new ArrayList<>();
        for (String key : new String[]{"description", "category", "email", "hours", "website"}) {
            if (fields.get(key) != null) {
                children.add(new ProtocolNode(key, null, fields.get(key)));
            }
        }
        if (fields.get("address") != null) {
            children.add(new ProtocolNode("address", new ProtocolAttribute[]{attr("latitude", fields.get("latitude")),
                    attr("longitude", fields.get("longitude"))}, fields.get("address")));
        }
        return new ProtocolNode("profile", new ProtocolAttribute[]{attr("jid", jid), attr("tag", String.valueOf(fields.hashCode())),
                attr("verified_level", fields.get("verified_level")), attr("verified_name", fields.get("name"))},
                children.toArray(new ProtocolNode[0]));
    }

    /** How often a user has logged in since the server started. */
    /** The members of a group, null when there is no such group. */
    public synchronized Set<String> members(String groupJid) {
        return groups.get(groupJid);
    }

    /** The contact ranking scores a user uploaded last, or null. */
    public synchronized Map<String, Double> rankingScores(String jid) {
        return rankings.get(jid);
    }

    /** The status text a user set, or null. */
    public synchronized String status(String jid) {
        return statuses.get(jid);
    }

    public synchronized int loginCount(String jid) {
        Integer count = logins.get(jid);
        return count == null ? 0 : count;
    }

    /** Whether the user's block list holds the jid. */
    public synchronized boolean hasBlocked(String user, String jid) {
        Set<String> list = blocked.get(user);
        return list != null && list.contains(jid);
    }

    public synchronized boolean isOnline(String jid) {
        return sessions.containsKey(jid);
    }

    private void acceptLoop(ServerSocket listener) {
        while (!closed) {
            try {
                final Socket socket = listener.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Session(socket).run();
                    }
                }, "ChatServer-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("chatserver/accept " + e);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        serverSocket.close();
        tlsSocket.close();
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<>(sessions.values());
        }
        for (Session session : open) {
            session.close();
        }
    }

    private static void pump(java.io.InputStream from, java.io.OutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = from.read(buffer)) > 0) {
                to.write(buffer, 0, read);
                to.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static ProtocolAttribute attr(String name, String value) {
        return new ProtocolAttribute(name, value);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** Keeps a user's presence and gives it to the other users online now. */
    private void passOn(String user, ProtocolNode presence) {
        List<Session> online = new ArrayList<>();
        synchronized (this) {
            presences.put(user, presence);
            for (Map.Entry<String, Session> session : sessions.entrySet()) {
                if (!session.getKey().equals(user)) {
                    online.add(session.getValue());
                }
            }
        }
        for (Session session : online) {
            session.send(presence);
        }
    }

    /** Hands a stanza to its addressee now, or keeps it until the addressee logs in. */
    /** The users that ever logged in. */
    private synchronized List<String> users() {
        return new ArrayList<>(logins.keySet());
    }

    private void deliver(String to, ProtocolNode node) {
        Session session;
        synchronized (this) {
            if (hasBlocked(to, node.getAttribute("from", null)) || hasBlocked(to, node.getAttribute("participant", null))) {
                return;
            }
            session = sessions.get(to);
            if (session == null) {
                List<ProtocolNode> queue = offline.get(to);
                if (queue == null) {
                    queue = new ArrayList<>();
                    offline.put(to, queue);
                }
                queue.add(node);
                return;
            }
        }
        session.send(node);
    }

    private final class Session {
        private final Socket socket;
        private ProtocolWriter writer;
        private String user;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                // a client that opens with a TLS handshake (a record of type 22) is carried to the TLS listener
                java.io.PushbackInputStream in = new java.io.PushbackInputStream(socket.getInputStream());
                int first = in.read();
                if (first == 22 && !(socket instanceof javax.net.ssl.SSLSocket)) {
                    relay(in);
                    return;
                } else if (first >= 0) {
                    in.unread(first);
                }
                writer = new ProtocolWriter(socket.getOutputStream());
                ProtocolReader reader = new ProtocolReader(in, null);
                ProtocolNode node;
                while ((node = reader.readStanza()) != null) {
                    if (!handle(node)) {
                        break;
                    }
                }
            } catch (IOException | InvalidProtocolException e) {
                System.err.println("chatserver/session " + user + " " + e);
            } finally {
                close();
            }
        }

        /** Carries a TLS client's bytes (the first one read already) to the TLS listener, and back. */
        private void relay(final java.io.InputStream in) throws IOException {
            try (final Socket inner = new Socket(tlsSocket.getInetAddress(), tlsSocket.getLocalPort())) {
                final java.io.OutputStream toInner = inner.getOutputStream();
                toInner.write(22);
                Thread up = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pump(in, toInner);
                        try {
                            inner.shutdownOutput();
                        } catch (IOException ignored) {
                            // closed already
                        }
                    }
                }, "ChatServer-relay");
                up.setDaemon(true);
                up.start();
                pump(inner.getInputStream(), socket.getOutputStream());
            }
        }

        void send(ProtocolNode node) {
            try {
                writer.write(node);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            synchronized (ChatServer.this) {
                if (user != null && sessions.get(user) == this) {
                    sessions.remove(user);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        /** Handles one stanza; false once the stream is to end. */
        private boolean handle(ProtocolNode node) {
            if (user == null) {
                if (!"auth".equals(node.tag) || node.getAttribute("user", null) == null) {
                    send(new ProtocolNode("failure", null));
                    return false;
                }
                login(node.getAttribute("user", null));
                return true;
            }
            String to = node.getAttribute("to", null);
            String id = node.getAttribute("id", null);
            switch (node.tag) {
                case "message":
                    send(new ProtocolNode("ack", new ProtocolAttribute[]{attr("class", "message"), attr("from", to), attr("id", id), attr("t", now())}));
                    if (STATUS_JID.equals(to)) {
                        // a status goes to every other user, from the status chat with its author as participant
                        for (String other : users()) {
                            if (!other.equals(user)) {
                                deliver(other, new ProtocolNode("message", new ProtocolAttribute[]{attr("from", STATUS_JID), attr("participant", user), attr("id", id),
                                        attr("type", node.getAttribute("type", "text")), attr("t", now()),
                                        // a photo or video status's file, as for other media messages
                                        attr("mediatype", node.getAttribute("mediatype", null)), attr("url", node.getAttribute("url", null)),
                                        attr("mimetype", node.getAttribute("mimetype", null)), attr("size", node.getAttribute("size", null)),
                                        attr("hash", node.getAttribute("hash", null)), attr("duration", node.getAttribute("duration", null)),
                                        attr("mediakey", node.getAttribute("mediakey", null)), attr("enchash", node.getAttribute("enchash", null))}, node.data));
                            }
                        }
                        return true;
                    }
                    ProtocolNode payRequest = node.getChild("request");
                    if (payRequest != null) {
                        // a payment request reaches its payer through the payments service, under a new transaction
                        relayPaymentRequest(user, to, id, "tx-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), payRequest.getAttribute("amount", null),
                                payRequest.getAttribute("currency", null), payRequest.getAttribute("note", null));
                        return true;
                    }
                    Set<String> members = members(to);
                    if (members != null) {
                        // a group message goes to its other members as it came (its mentions too), from the group with its author as participant, stamped now
                        List<ProtocolAttribute> relayed = new ArrayList<>();
                        relayed.add(attr("from", to));
                        relayed.add(attr("participant", user));
                        relayed.add(attr("t", now()));
                        for (ProtocolAttribute attribute : node.attributes) {
                            if (!"to".equals(attribute.name)) {
                                relayed.add(attribute);
                            }
                        }
                        for (String member : members) {
                            if (!member.equals(user)) {
                                deliver(member, new ProtocolNode("message", relayed.toArray(new ProtocolAttribute[0]), node.children, node.data));
                            }
                        }
                        return true;
                    }
                    deliver(to, new ProtocolNode("message", new ProtocolAttribute[]{attr("from", user), attr("id", id),
                            attr("type", node.getAttribute("type", "text")), attr("t", now()),
                            // a media message's file: its type, url (on the media server), mime type, size, hash and
                            // duration (and an encrypted file's media key and hash)
                            attr("mediatype", node.getAttribute("mediatype", null)), attr("url", node.getAttribute("url", null)),
                            attr("mimetype", node.getAttribute("mimetype", null)), attr("size", node.getAttribute("size", null)),
                            attr("duration", node.getAttribute("duration", null)),
                            attr("hash", node.getAttribute("hash", null)), attr("title", node.getAttribute("title", null)),
                            attr("mediakey", node.getAttribute("mediakey", null)), attr("enchash", node.getAttribute("enchash", null)),
                            attr("notify", node.getAttribute("notify", null))}, node.children, node.data));
                    return true;
                case "presence":
                    if ("subscribe".equals(node.getAttribute("type", null))) {
                        // the asked user's last presence, when it told one
                        ProtocolNode kept;
                        synchronized (ChatServer.this) {
                            kept = presences.get(to);
                        }
                        if (kept != null) {
                            send(kept);
                        }
                        return true;
                    }
                    passOn(user, new ProtocolNode("presence", new ProtocolAttribute[]{attr("from", user), attr("type", node.getAttribute("type", "available")),
                            attr("name", node.getAttribute("name", null)), attr("last", "unavailable".equals(node.getAttribute("type", null)) ? now() : null)}));
                    return true;
                case "chatstate":
                    // typing, recording or paused: to the peer while it is online, not kept
                    Session peer;
                    synchronized (ChatServer.this) {
                        peer = sessions.get(to);
                    }
                    if (peer != null) {
                        peer.send(new ProtocolNode("chatstate", new ProtocolAttribute[]{attr("from", user)}, node.children));
                    }
                    return true;
                case "receipt":
                    if (STATUS_JID.equals(to)) {
                        // a receipt for a status goes to its author, naming the viewer as participant
                        deliver(node.getAttribute("participant", null), new ProtocolNode("receipt", new ProtocolAttribute[]{attr("from", STATUS_JID), attr("id", id),
                                attr("type", node.getAttribute("type", null)), attr("participant", user), attr("t", now())}));
                        send(new ProtocolNode("ack", new ProtocolAttribute[]{attr("class", "receipt"), attr("from", to), attr("id", id)}));
                        return true;
                    }
                    deliver(to, new ProtocolNode("receipt", new ProtocolAttribute[]{attr("from", user), attr("id", id),
                            attr("type", node.getAttribute("type", null)), attr("participant", node.getAttribute("participant", null)), attr("t", now())}));
                    send(new ProtocolNode("ack", new ProtocolAttribute[]{attr("class", "receipt"), attr("from", to), attr("id", id)}));
                    return true;
                case "call": {
                    ProtocolNode action = node.getChild(0);
                    String callId = action == null ? null : action.getAttribute("call-id", null);
                    deliver(to, new ProtocolNode("call", new ProtocolAttribute[]{attr("from", user), attr("id", id), attr("t", now())}, node.children));
                    send(new ProtocolNode("ack", new ProtocolAttribute[]{attr("class", "call"), attr("from", to), attr("id", id), attr("call-id", callId)}));
                    return true;
                }
                case "qr":
                    // a web client's request to the phone it is paired with, or the phone's reply
                    deliver(to, new ProtocolNode("qr", new ProtocolAttribute[]{attr("from", user), attr("id", id)}, node.children));
                    return true;
                case "iq":
                    send(answerIq(node, id));
                    return true;
                case "ping":
                    send(new ProtocolNode("pong", new ProtocolAttribute[]{attr("t", node.getAttribute("t", "0"))}));
                    return true;
                case "end":
                    send(new ProtocolNode("end", null));
                    return false;
                case "ack":
                    synchronized (ChatServer.this) {
                        acknowledged.add(id);
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void login(String jid) {
            Session previous;
            List<ProtocolNode> queued;
            synchronized (ChatServer.this) {
                user = jid;
                previous = sessions.put(jid, this);
                Integer count = logins.get(jid);
                logins.put(jid, count == null ? 1 : count + 1);
                queued = offline.remove(jid);
            }
            if (previous != null) {
                previous.close();
            }
            send(new ProtocolNode("success", new ProtocolAttribute[]{attr("t", now())}));
            if (queued != null) {
                for (ProtocolNode node : queued) {
                    send(node);
                }
            }
        }

        private ProtocolNode answerIq(ProtocolNode iq, String id) {
            String xmlns = iq.getAttribute("xmlns", "");
            ProtocolNode request = iq.getChild(0);
            if ("w".equals(xmlns) && request != null && "props".equals(request.tag)) {
                List<ProtocolNode> props = new ArrayList<>();
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    props.add(new ProtocolNode("prop", new ProtocolAttribute[]{attr("name", entry.getKey()), attr("value", entry.getValue())}));
                }
                return result(id, new ProtocolNode("props", null, props.toArray(new ProtocolNode[0])));
            }
            if ("w:g2".equals(xmlns) && request != null && "leave".equals(request.tag)) {
                synchronized (ChatServer.this) {
                    Set<String> members = groups.get(iq.getAttribute("to", null));
                    if (members == null || !members.remove(user)) {
                        return error(id, 404);
                    }
                }
                return result(id, new ProtocolNode("leave", null));
            }
            if ("w:biz:search".equals(xmlns) && request != null && "search".equals(request.tag)) {
                ProtocolNode query = request.getChild("query");
                return result(id, searchBusinesses(query == null ? null : query.getDataString()));
            }
            if ("w:biz".equals(xmlns) && request != null && "business_profile".equals(request.tag)) {
                ProtocolNode asked = request.getChild("profile");
                ProtocolNode profile = asked == null ? null : businessProfile(asked.getAttribute("jid", null));
                return profile == null ? error(id, 404) : result(id, new ProtocolNode("business_profile", null, profile));
            }
            if ("w:g2".equals(xmlns) && request != null && "invite".equals(request.tag)) {
                String group = iq.getAttribute("to", null);
                synchronized (ChatServer.this) {
                    Set<String> members = groups.get(group);
                    if (members == null) {
                        return error(id, 404);
                    }
                    if (!members.contains(user)) {
                        return error(id, 401);
                    }
                    return result(id, new ProtocolNode("invite", new ProtocolAttribute[]{attr("code", inviteCode(group))}));
                }
            }
            if ("w:g2".equals(xmlns) && request != null && "add".equals(request.tag)) {
                synchronized (ChatServer.this) {
                    Set<String> members = groups.get(iq.getAttribute("to", null));
                    if (members == null) {
                        return error(id, 404);
                    }
                    if (!members.contains(user)) {
                        return error(id, 401);
                    }
                    // a user who never logged in is not known here and is not added (error 403)
                    List<ProtocolNode> answers = new ArrayList<>();
                    for (ProtocolNode participant : request.getChildren("participant")) {
                        String jid = participant.getAttribute("jid", null);
                        if (logins.containsKey(jid)) {
                            members.add(jid);
                            answers.add(new ProtocolNode("participant", new ProtocolAttribute[]{attr("jid", jid)}));
                        } else {
                            answers.add(new ProtocolNode("participant", new ProtocolAttribute[]{attr("jid", jid), attr("error", "403")}));
                        }
                    }
                    return result(id, new ProtocolNode("add", null, answers.toArray(new ProtocolNode[0])));
                }
            }
            if ("w:g2".equals(xmlns) && request != null && "create".equals(request.tag)) {
                String group = request.getAttribute("id", null);
                if (group == null) {
                    return error(id, 400);
                }
                synchronized (ChatServer.this) {
                    Set<String> members = new java.util.HashSet<>();
                    members.add(user);
                    for (ProtocolNode participant : request.getChildren("participant")) {
                        members.add(participant.getAttribute("jid", null));
                    }
                    groups.put(group, members);
                    subjects.put(group, request.getAttribute("subject", null));
                    creators.put(group, user);
                }
                return result(id, new ProtocolNode("group", new ProtocolAttribute[]{attr("id", group),
                        attr("subject", request.getAttribute("subject", null))}));
            }
            if ("w:g2".equals(xmlns) && request != null && ("invite_info".equals(request.tag) || "join".equals(request.tag))) {
                synchronized (ChatServer.this) {
                    String group = groupOfCode(request.getAttribute("code", ""));
                    if (group == null) {
                        return error(id, 404);
                    }
                    if ("join".equals(request.tag)) {
                        groups.get(group).add(user);
                    }
                    return result(id, groupNode(group));
                }
            }
            if ("usync".equals(xmlns) && request != null && "usync".equals(request.tag)) {
                ProtocolNode asked = request.getChild("user");
                String digits = asked == null ? "" : asked.getDataString().replaceAll("[^0-9]", "");
                String jid = digits + "@s.lanvedor.net";
                boolean known;
                synchronized (ChatServer.this) {
                    known = logins.containsKey(jid);
                }
                return result(id, new ProtocolNode("usync", null, new ProtocolNode("user",
                        new ProtocolAttribute[]{attr("jid", jid), attr("type", known ? "in" : "out")})));
            }
            if ("status".equals(xmlns) && request != null && "status".equals(request.tag)) {
                synchronized (ChatServer.this) {
                    statuses.put(user, request.getDataString());
                }
                return result(id, new ProtocolNode("status", null));
            }
            if ("w:pay".equals(xmlns) && request != null && "action".equals(request.tag) && "145".equals(request.getAttribute("code", null))) {
                // a pending request ends when its payer declines it or its requester cancels it;
                // the answer's status is 1 when it ended here, else 0
                int status = 0;
                synchronized (ChatServer.this) {
                    String[] asked = paymentRequests.get(request.getAttribute("transId", ""));
                    if (asked != null && "pending".equals(asked[2]) && (user.equals(asked[1]) || user.equals(asked[0]))) {
                        asked[2] = user.equals(asked[1]) ? "declined" : "cancelled";
                        status = 1;
                    }
                }
                return result(id, new ProtocolNode("cancel_request", new ProtocolAttribute[]{attr("status", String.valueOf(status))}));
            }
            if ("blocklist".equals(xmlns) && request != null && "list".equals(request.tag)) {
                // the answer lists the user's whole block list
                List<ProtocolNode> items = new ArrayList<>();
                synchronized (ChatServer.this) {
                    Set<String> list = blocked.get(user);
                    if (list == null) {
                        list = new HashSet<>();
                        blocked.put(user, list);
                    }
                    for (ProtocolNode item : request.getChildren("item")) {
                        if ("add".equals(item.getAttribute("action", null))) {
                            list.add(item.getAttribute("jid", null));
                        } else {
                            list.remove(item.getAttribute("jid", null));
                        }
                    }
                    for (String jid : list) {
                        items.add(new ProtocolNode("item", new ProtocolAttribute[]{attr("jid", jid)}));
                    }
                }
                return result(id, new ProtocolNode("list", null, items.toArray(new ProtocolNode[0])));
            }
            if ("w:ranking".equals(xmlns) && request != null && "ranking".equals(request.tag)) {
                Map<String, Double> scores = new LinkedHashMap<>();
                for (ProtocolNode score : request.getChildren("score")) {
                    try {
                        scores.put(score.getAttribute("jid", null), Double.valueOf(score.getAttribute("value", null)));
                    } catch (NumberFormatException | NullPointerException e) {
                        return error(id, 400);
                    }
                }
                synchronized (ChatServer.this) {
                    rankings.put(user, scores);
                }
                return result(id, new ProtocolNode("ranking", null));
            }
            return error(id, 501);
        }

        private ProtocolNode result(String id, ProtocolNode child) {
            return new ProtocolNode("iq", new ProtocolAttribute[]{attr("from", DOMAIN), attr("id", id), attr("type", "result")}, child);
        }

        private ProtocolNode error(String id, int code) {
            return new ProtocolNode("iq", new ProtocolAttribute[]{attr("from", DOMAIN), attr("id", id), attr("type", "error")},
                    new ProtocolNode("error", new ProtocolAttribute[]{attr("code", String.valueOf(code))}));
        }
    }

    /** Runs the server on the host and port given as arguments, with props given as name=value. */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: ChatServer HOST PORT [name=value ...]");
            return;
        }
        Map<String, String> props = new LinkedHashMap<>();
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                props.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        ChatServer server = new ChatServer(args[0], Integer.parseInt(args[1]), props).start();
        System.out.println("chat server on " + args[0] + ":" + server.getPort());
        Thread.currentThread().join();
    }
}

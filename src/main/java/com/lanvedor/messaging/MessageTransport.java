package com.lanvedor.messaging;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.ConnectionState;
import com.lanvedor.am.QrSession;
import com.lanvedor.RecvMessageListener;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.GroupInfoStore;
import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.TargetStatusUpdateTask;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.payments.PaymentsMessageHandler;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.ProtocolWriter;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.protocol.invite.InviteResponseHandler;
import com.lanvedor.protocol.query.ErrorPayload;
import com.lanvedor.protocol.message.MessageSender;
import com.lanvedor.telemetry.ConnectionLogger;
import com.lanvedor.tls.SecureTransportConfig;
import com.lanvedor.util.Log;
import com.lanvedor.voipcalling.CallManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's connection to the chat server. It opens the socket to the host and port named by the
 * settings chat_server_host and chat_server_port, logs in as chat_user, and runs the reader thread;
 * the stanzas it reads come back here as handler messages, which the messaging handler hands to
 * MessageFactory's dispatchers, and those to the MessageListeners registered in messageListeners. It also writes what the app sends: messages, receipts, acks, iq
 * requests (whose replies go to the handler registered under their id) and pings.
 */
public final class MessageTransport implements XmppReaderThread.ReaderCallback, MessageSender.MessageHandler {
    public static final String HOST_SETTING = "chat_server_host";
    public static final String PORT_SETTING = "chat_server_port";
    public static final String USER_SETTING = "chat_user";
    public static final String SERVER_DOMAIN = "s.lanvedor.net";
    private static final long RECONNECT_DELAY_MS = 1000L;
    private static final long KEEPALIVE_MS = 60000L;

    private static volatile MessageTransport instance;

    public final IdGenerator idGenerator = new IdGenerator();
    public final Handler handler;
    public final MessageSender messageSender;
    public final RecvMessageListener recvMessageListener;
    public final MessageListenerRegistry messageListeners = new MessageListenerRegistry();
    private final JidFactory jidFactory = JidFactory.getInstance();
    private final Map<String, Pair<Integer, ContactManager>> pendingIqs = new HashMap<>();
    private final Object lock = new Object();

    private Socket socket;
    private ProtocolWriter writer;
    private String host;
    private int port;
    public Jid me;
    public volatile boolean connected;
    /** Whether this process was logged in before: a new login then replaces a lost connection. */
    private boolean wasConnected;
    public volatile boolean loggedIn;
    /** The browser of the web session, to which web-client replies go. */
    public volatile String webPeer;
    private volatile boolean stopped;
    private boolean connecting;
    public volatile long lastPingNs;

    public static MessageTransport getInstance() {
        if (instance == null) {
            synchronized (MessageTransport.class) {
                if (instance == null) {
                    instance = new MessageTransport();
                }
            }
        }
        return instance;
    }

    private MessageTransport() {
        HandlerThread thread = new HandlerThread("MessagingHandler");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                handleServerMessage(message);
            }
        };
        messageSender = new MessageSender(AppContextHolder.INSTANCE, handler, this);
        ConnectionState.instance = new ConnectionState();
        recvMessageListener = new RecvMessageListener(this);
    }

    /**
     * Connects when the settings name a server and a user; without them the app stays offline.
     */
    public void start() {
        SharedPreferences preferences = AppPreferences.getInstance().sharedPreferences;
        String settingHost = preferences.getString(HOST_SETTING, null);
        int settingPort = preferences.getInt(PORT_SETTING, 0);
        String user = preferences.getString(USER_SETTING, null);
        if (TextUtils.isEmpty(settingHost) || settingPort <= 0 || TextUtils.isEmpty(user)) {
            Log.i("xmpp/connection/no-server-setting");
            return;
        }
        synchronized (lock) {
            if (connected || connecting) {
                return;
            }
            connecting = true;
            host = settingHost;
            port = settingPort;
            me = jidFactory.fromString(user + "@" + SERVER_DOMAIN);
            stopped = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, "ConnectionThread").start();
    }

    private void connect() {
        try {
            login();
        } finally {
            synchronized (lock) {
                connecting = false;
            }
        }
    }

    private void login() {
        Socket newSocket = new Socket();
        // the secure transport's settings, when the server's watls_enabled value is on
        com.lanvedor.tls.TlsClientConfig secure = SecureTransportConfig.create();
        Log.i("xmpp/connection/watls " + (secure != null));
        try {
            newSocket.connect(new InetSocketAddress(host, port), 10000);
            if (secure != null) {
                newSocket = SecureTransportConfig.secure(secure, newSocket, host, port);
            }
            ProtocolWriter newWriter = new ProtocolWriter(newSocket.getOutputStream());
            ProtocolReader reader = new ProtocolReader(newSocket.getInputStream(),
                    new XmppReaderThread.ReaderEventDispatcher(this));
            newWriter.write(new ProtocolNode("auth", new ProtocolAttribute[]{new ProtocolAttribute("user", me.rawString)}));
            ProtocolNode reply = reader.readStanza();
            if (reply == null || !"success".equals(reply.tag)) {
                Log.w("xmpp/connection/login-failed " + reply);
                newSocket.close();
                return;
            }
            synchronized (lock) {
                socket = newSocket;
                writer = newWriter;
                connected = true;
                loggedIn = true;
                ConnectionState.instance.connected = true;
                ConnectionState.instance.loggedIn = true;
            }
            Log.i("xmpp/connection/logged-in " + me);
            ConnectionLogger.getInstance().onConnected(wasConnected);
            wasConnected = true;
            new XmppReaderThread(this, reader).start();
            requestServerProperties();
            resendPending();
            com.lanvedor.media.MediaTransferManager.getInstance().resumeUploads();
            keepAlive(newSocket);
        } catch (IOException | InvalidProtocolException e) {
            Log.w("xmpp/connection/connect-failed", e);
            try {
                newSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
            scheduleReconnect();
        }
    }

    /** Connects again after a pause, unless the user logged out or a connection is up by then. */
    /** Pings the server now and every KEEPALIVE_MS while this socket is the connection's. */
    private void keepAlive(final Socket current) {
        Thread pinger = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (lock) {
                        if (socket != current) {
                            return;
                        }
                    }
                    sendPing();
                    try {
                        Thread.sleep(KEEPALIVE_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "KeepAlive");
        pinger.setDaemon(true);
        pinger.start();
    }

    private void scheduleReconnect() {
        if (!stopped) {
            reconnectAfterPause(false);
        }
    }

    /** Connects again after a pause, as after the server reported an error of its own. */
    public void reconnectLater() {
        reconnectAfterPause(true);
    }

    /**
     * After RECONNECT_DELAY_MS, connects unless a connection is up or being made, or the user
     * logged out. After a server error the stream that carried it has ended (logged out) by then,
     * and that logout does not count.
     */
    private void reconnectAfterPause(final boolean afterServerError) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(RECONNECT_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                boolean start;
                synchronized (lock) {
                    if (afterServerError) {
                        stopped = false;
                    }
                    start = !stopped && !connected && !connecting;
                    connecting = connecting || start;
                }
                if (start) {
                    connect();
                }
            }
        }, "ConnectionThread").start();
    }

    /** Ends the session: the server answers with the end of the stream, and the reader logs out. */
    public void logout() {
        stopped = true;
        write(new ProtocolNode("end", null));
    }

    private boolean write(ProtocolNode node) {
        ProtocolWriter current;
        synchronized (lock) {
            current = writer;
        }
        if (current == null) {
            Log.w("xmpp/connection/not-connected " + node.tag);
            return false;
        }
        try {
            current.write(node);
            return true;
        } catch (IOException e) {
            Log.w("xmpp/connection/write-failed " + node.tag, e);
            return false;
        }
    }

    private void closeSocket() {
        Socket old;
        synchronized (lock) {
            old = socket;
            socket = null;
            writer = null;
            connected = false;
            loggedIn = false;
            ConnectionState.instance.connected = false;
            ConnectionState.instance.loggedIn = false;
        }
        if (old != null) {
            ConnectionLogger.getInstance().onDisconnected();
            try {
                old.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        failPendingIqs();
    }

    /** Blocks until the client is logged in to the chat server, for at most timeoutMs. */
    public void waitFor(long timeoutMs) throws com.lanvedor.ConnectionTimeoutException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!loggedIn) {
            if (System.currentTimeMillis() >= end) {
                throw new com.lanvedor.ConnectionTimeoutException("not connected after " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new com.lanvedor.ConnectionTimeoutException("interrupted");
            }
        }
    }

    /** Sends an iq; the handler gets its result or error, or a delivery failure after timeoutMs. */
    public void sendIq(int type, final String id, ProtocolNode node, ContactManager iqHandler, long timeoutMs) {
        synchronized (pendingIqs) {
            pendingIqs.put(id, Pair.create(type, iqHandler));
        }
        if (!write(node)) {
            failIq(id);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                failIq(id);
            }
        }, timeoutMs);
    }

    private void failIq(String id) {
        Pair<Integer, ContactManager> pending;
        synchronized (pendingIqs) {
            pending = pendingIqs.remove(id);
        }
        if (pending != null) {
            pending.second.onDeliveryFailure(id);
        }
    }

    private void failPendingIqs() {
        String[] ids;
        synchronized (pendingIqs) {
            ids = pendingIqs.keySet().toArray(new String[0]);
        }
        for (String id : ids) {
            failIq(id);
        }
    }

    void requestServerProperties() {
        String id = idGenerator.nextId();
        ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "w"),
                new ProtocolAttribute("to", SERVER_DOMAIN)}, new ProtocolNode("props", null));
        sendIq(8, id, iq, new ContactManager() {
            @Override
            public void onSuccess(String tag, ProtocolNode node) {
                Map<String, String> props = new HashMap<>();
                ProtocolNode propsNode = node.getChild("props");
                if (propsNode != null) {
                    for (ProtocolNode prop : propsNode.getChildren("prop")) {
                        props.put(prop.getAttribute("name", null), prop.getAttribute("value", null));
                    }
                }
                onMessage(MessageFactory.mapMessage(props));
            }

            @Override
            public void onError(String tag, ProtocolNode node) {
                Log.w("xmpp/props/error " + node);
            }

            @Override
            public void onDeliveryFailure(String tag) {
                Log.w("xmpp/props/delivery-failure " + tag);
            }
        }, 32000L);
    }

    private void resendPending() {
        List<ProtocolMessage> pending = MessageStore.getInstance().getPendingOutgoingMessages(1L);
        for (ProtocolMessage message : pending) {
            writeMessage(message);
        }
    }

    /** Puts a stored outgoing message on the wire. */
    @Override
    public void onMessage(ProtocolMessage.MessageKey key) {
        ProtocolMessage message = MessageStore.getInstance().getMessage(key);
        if (message == null) {
            Log.w("xmpp/send/no-such-message " + key);
            return;
        }
        writeMessage(message);
    }

    private void writeMessage(ProtocolMessage message) {
        ProtocolNode payment = com.lanvedor.payments.PaymentsActionManager.paymentNode(com.lanvedor.data.Contacts.getInstance().getMessage(message.key));
        if (payment != null) {
            // a payment request, or a request's decline, with what it carries
            write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", message.key.remoteJid.rawString),
                    new ProtocolAttribute("id", message.key.id), new ProtocolAttribute("type", "pay"),
                    new ProtocolAttribute("t", String.valueOf(message.timestamp / 1000L))}, payment));
            return;
        }
        android.content.ContentValues media = message.type == 0 ? null : MessageStore.getInstance().getMediaValues(message.key);
        if (media != null && media.getAsString("media_url") == null) {
            if (message.type == 1 || message.type == 2 || message.type == 3 || message.type == 13 || message.type == 20) {
                // a picture, audio, video, GIF or sticker goes on the wire once its file is uploaded (MediaTransferManager)
                Log.i("xmpp/send/media-not-uploaded " + message.key);
                return;
            }
            media = null;
        }
        write(new ProtocolNode("message", new ProtocolAttribute[]{
                new ProtocolAttribute("to", message.key.remoteJid.rawString), new ProtocolAttribute("id", message.key.id),
                new ProtocolAttribute("type", media == null ? "text" : "media"), new ProtocolAttribute("t", String.valueOf(message.timestamp / 1000L)),
                new ProtocolAttribute("mediatype", media == null ? null : String.valueOf(message.type)),
                new ProtocolAttribute("url", media == null ? null : media.getAsString("media_url")),
                new ProtocolAttribute("mimetype", media == null ? null : media.getAsString("media_mime_type")),
                new ProtocolAttribute("size", media == null ? null : String.valueOf(media.getAsLong("media_size"))),
                new ProtocolAttribute("hash", media == null ? null : media.getAsString("media_hash")),
                new ProtocolAttribute("mediakey", media == null ? null : media.getAsString("media_key")),
                new ProtocolAttribute("enchash", media == null ? null : media.getAsString("media_enc_hash")),
                new ProtocolAttribute("duration", media == null ? null : String.valueOf(media.getAsInteger("media_duration"))),
                // the members a group message mentions
                new ProtocolAttribute("mentioned_jids", message.getMentionedJids().isEmpty() ? null : TextUtils.join(",", message.getMentionedJids()))},
                message.getText()));
    }

    /** A delivery (type null), read or played receipt for a message this client received. */
    public void sendReceipt(ProtocolMessage.MessageKey key, String participant, String type) {
        write(new ProtocolNode("receipt", new ProtocolAttribute[]{new ProtocolAttribute("to", key.remoteJid.rawString),
                new ProtocolAttribute("id", key.id), new ProtocolAttribute("participant", participant),
                new ProtocolAttribute("type", type)}));
    }

    public void sendAck(StanzaKey stanzaKey) {
        write(new ProtocolNode("ack", new ProtocolAttribute[]{new ProtocolAttribute("class", stanzaKey.type),
                new ProtocolAttribute("to", stanzaKey.remoteJid), new ProtocolAttribute("id", stanzaKey.id),
                new ProtocolAttribute("participant", stanzaKey.participant)}));
    }

    /** A call stanza to a peer: one action node (offer, accept, reject, terminate) for the call. */
    public void sendCall(Jid to, ProtocolNode action) {
        write(new ProtocolNode("call", new ProtocolAttribute[]{new ProtocolAttribute("to", to.rawString),
                new ProtocolAttribute("id", idGenerator.nextId())}, action));
    }

    /**
     * Sends a request that a feature built as a handler message: an iq whose one child names the
     * request by its code and carries the message's text values as attributes.
     */
    public void sendMessage(String id, Message message, boolean retry) throws DuplicateIdException {
        synchronized (pendingIqs) {
            if (pendingIqs.containsKey(id)) {
                throw new DuplicateIdException(id);
            }
        }
        Bundle data = message.getData();
        java.util.ArrayList<ProtocolAttribute> attributes = new java.util.ArrayList<>();
        attributes.add(new ProtocolAttribute("code", String.valueOf(message.arg1)));
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value instanceof String && !"id".equals(key)) {
                attributes.add(new ProtocolAttribute(key, (String) value));
            }
        }
        ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "set"), new ProtocolAttribute("xmlns", "w:pay"),
                new ProtocolAttribute("to", SERVER_DOMAIN)}, new ProtocolNode("action", attributes.toArray(new ProtocolAttribute[0])));
        sendIq(message.arg1, id, iq, new ContactManager() {
            @Override
            public void onSuccess(String tag, ProtocolNode node) {
                Log.i("xmpp/request/result " + tag);
            }

            @Override
            public void onError(String tag, ProtocolNode node) {
                Log.w("xmpp/request/error " + tag + " " + node);
            }

            @Override
            public void onDeliveryFailure(String tag) {
                Log.w("xmpp/request/delivery-failure " + tag);
            }
        }, 32000L);
    }

    /**
     * Sends a request built as a handler message: 132 asks for the business profile of the jid in
     * its data, naming the profile version (tag) the app has; any other code is a reply to the
     * paired browser.
     */
    public void send(Message message) {
        Bundle data = message.getData();
        if (message.arg1 == 132) {
            String id = data.getString("id") != null ? data.getString("id") : idGenerator.nextId();
            ProtocolNode profile = new ProtocolNode("profile", new ProtocolAttribute[]{new ProtocolAttribute("jid", data.getString("jid")),
                    new ProtocolAttribute("tag", data.getString("tag"))});
            ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                    new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "w:biz"),
                    new ProtocolAttribute("to", SERVER_DOMAIN)}, new ProtocolNode("business_profile", null, profile));
            sendIq(132, id, iq, new com.lanvedor.biz.BusinessProfileResponseHandler(), 32000L);
            return;
        }
        sendWebReply(message);
    }

    /** A web reply built as a handler message: its code (arg1) and its bundle's values. */
    private void sendWebReply(Message message) {
        Bundle data = message.obj instanceof Bundle ? (Bundle) message.obj : message.getData();
        java.util.ArrayList<String> pairs = new java.util.ArrayList<>(java.util.Arrays.asList("code", String.valueOf(message.arg1)));
        for (String key : data.keySet()) {
            Object value = data.get(key);
            pairs.add(key);
            pairs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value == null ? null : String.valueOf(value));
        }
        sendWeb(webNode("reply", null, pairs.toArray(new String[0])));
    }

    /** Asks the server for a group's invite link; the listener gets the code or the error code. */
    public void requestGroupInviteLink(Jid group, boolean retryOnFailure, InviteResponseHandler.InviteResultListener listener) {
        String id = idGenerator.nextId();
        ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "w:g2"),
                new ProtocolAttribute("to", group.rawString)}, new ProtocolNode("invite", null));
        sendIq(9, id, iq, new InviteResponseHandler(ChatCallbacks.getInstance(), this, listener, retryOnFailure), 32000L);
    }

    /** Tells the server whether the user is available. */
    public void sendPresence(boolean available) {
        write(new ProtocolNode("presence", new ProtocolAttribute[]{new ProtocolAttribute("type", available ? "available" : "unavailable")}));
    }

    /** Asks the server to take the user out of a group; the handler gets the answer. */
    public void leaveGroup(Jid group, ContactManager handler) {
        String id = idGenerator.nextId();
        ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "set"), new ProtocolAttribute("xmlns", "w:g2"),
                new ProtocolAttribute("to", group.rawString)}, new ProtocolNode("leave", null));
        sendIq(10, id, iq, handler, 32000L);
    }

    /**
     * Tells the server that the jids join (action add) or leave (remove) the user's block list; sent
     * from the messaging thread, as the user's taps come on the main one.
     */
    public void sendBlockList(List<String> jids, String action) {
        final String id = idGenerator.nextId();
        List<ProtocolNode> items = new java.util.ArrayList<>();
        for (String jid : jids) {
            items.add(new ProtocolNode("item", new ProtocolAttribute[]{new ProtocolAttribute("jid", jid), new ProtocolAttribute("action", action)}));
        }
        final ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "set"), new ProtocolAttribute("xmlns", "blocklist"),
                new ProtocolAttribute("to", SERVER_DOMAIN)}, new ProtocolNode("list", null, items.toArray(new ProtocolNode[0])));
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendIq(12, id, iq, new BlockListReply(), 32000L);
            }
        });
    }

    /** The server's answer to a block-list change lists the whole block list, which the block-list sync keeps (code 7). */
    final class BlockListReply implements ContactManager {
        @Override
        public void onSuccess(String tag, ProtocolNode node) {
            java.util.Set<Jid> list = new java.util.HashSet<>();
            for (ProtocolNode item : node.getChild("list").getChildren("item")) {
                list.add(jidFactory.fromString(item.getAttribute("jid", null)));
            }
            onMessage(MessageFactory.contactSetMessage(list));
        }

        @Override
        public void onError(String tag, ProtocolNode node) {
            onDeliveryFailure(tag);
        }

        /** The server did not take the change; the phone keeps its own list. */
        @Override
        public void onDeliveryFailure(String tag) {
            Log.w("xmpp/blocklist/not-changed " + tag);
        }
    }

    /** Uploads the contacts' ranking scores. */
    public void sendRankingScores(Map<Jid, Double> scores) {
        String id = idGenerator.nextId();
        List<ProtocolNode> items = new java.util.ArrayList<>();
        for (Map.Entry<Jid, Double> entry : scores.entrySet()) {
            items.add(new ProtocolNode("score", new ProtocolAttribute[]{new ProtocolAttribute("jid", entry.getKey().rawString),
                    new ProtocolAttribute("value", String.valueOf(entry.getValue()))}));
        }
        ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "set"), new ProtocolAttribute("xmlns", "w:ranking"),
                new ProtocolAttribute("to", SERVER_DOMAIN)}, new ProtocolNode("ranking", null, items.toArray(new ProtocolNode[0])));
        sendIq(11, id, iq, new ContactManager() {
            @Override
            public void onSuccess(String tag, ProtocolNode node) {
                Log.i("xmpp/ranking/sent " + tag);
            }

            @Override
            public void onError(String tag, ProtocolNode node) {
                Log.w("xmpp/ranking/error " + node);
            }

            @Override
            public void onDeliveryFailure(String tag) {
                Log.w("xmpp/ranking/delivery-failure " + tag);
            }
        }, 32000L);
    }

    public void sendPing() {
        write(new ProtocolNode("ping", new ProtocolAttribute[]{new ProtocolAttribute("t", String.valueOf(System.nanoTime()))}));
    }

    @Override
    public void onMessage(Message message) {
        message.setTarget(handler);
        message.sendToTarget();
    }

    @Override
    public void onPing(long timeNs) {
        lastPingNs = timeNs;
    }

    @Override
    public void onError() {
        Log.i("xmpp/connection/error; reconnecting");
        closeSocket();
        scheduleReconnect();
    }

    @Override
    public void onLogout() {
        Log.i("xmpp/connection/logged-out");
        stopped = true;
        closeSocket();
    }

    @Override
    public void onIqResponse(String id, ProtocolNode node) {
        Pair<Integer, ContactManager> pending;
        synchronized (pendingIqs) {
            pending = pendingIqs.remove(id);
        }
        if (pending == null) {
            Log.w("xmpp/iq/unexpected-response " + id);
            return;
        }
        if ("error".equals(node.getAttribute("type", null))) {
            pending.second.onError(id, node);
            return;
        }
        try {
            pending.second.onSuccess(id, node);
        } catch (InvalidProtocolException e) {
            Log.w("xmpp/iq/bad-response " + id, e);
            pending.second.onError(id, node);
        }
    }

    @Override
    public void onAck(StanzaKey stanzaKey) {
        Log.i("xmpp/connection/ack " + stanzaKey);
    }

    /**
     * The messaging handler: server acks and receipts move the status of this client's messages;
     * call signalling goes to the call manager, everything else to RecvMessageListener and the
     * payments handler.
     */
    void handleServerMessage(Message message) {
        switch (message.arg1) {
            case 1: {
                MessageFactory.CallStartInfo receipt = (MessageFactory.CallStartInfo) message.obj;
                for (String id : receipt.ids) {
                    updateStatus(new ProtocolMessage.MessageKey(jidFactory.fromString(receipt.remoteJid), receipt.fromMe, id),
                            receipt.participant, receipt.status, receipt.timestamp);
                }
                if (receipt.stanzaKey != null) {
                    sendAck(receipt.stanzaKey);
                }
                return;
            }
            case 191: {
                MessageFactory.GroupCallRequest receipts = (MessageFactory.GroupCallRequest) message.obj;
                ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jidFactory.fromString(receipts.remoteJid), true, receipts.id);
                for (Pair<String, Long> target : receipts.targets) {
                    updateStatus(key, target.first, receipts.status, target.second);
                }
                sendAck(receipts.stanzaKey);
                return;
            }
            case 19: {
                Bundle data = message.getData();
                ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jidFactory.fromString(data.getString("remote_jid")),
                        true, data.getString("msgid"));
                MessageStatusUpdater.getInstance().updateStatusAsync(key, 4, null);
                return;
            }
            default:
                if (CallManager.handles(message.arg1)) {
                    MessageFactory.dispatchCallMessage(message, CallManager.getInstance());
                } else {
                    MessageFactory.dispatchMessage(message, recvMessageListener, PaymentsMessageHandler.getInstance());
                }
        }
    }

    private void updateStatus(ProtocolMessage.MessageKey key, String participant, int status, long timestamp) {
        MessageStatusUpdater updater = MessageStatusUpdater.getInstance();
        if (participant == null) {
            updater.updateStatusAsync(key, status, null);
        } else {
            DataConfig.instance.handler.post(new TargetStatusUpdateTask(updater, key, participant, status, timestamp, null));
        }
    }

    /** Whether a web-client request with this id was already answered. */
    public boolean isHandled(String id) {
        return QrSession.getInstance().isHandled(id);
    }

    /** A web-client reply to the browser of the session (webPeer), through the chat server. */
    private void sendWeb(ProtocolNode reply) {
        String peer = webPeer;
        if (peer == null) {
            Log.w("xmpp/web/no-browser " + reply.tag);
            return;
        }
        write(new ProtocolNode("qr", new ProtocolAttribute[]{new ProtocolAttribute("to", peer),
                new ProtocolAttribute("id", idGenerator.nextId())}, reply));
    }

    /** A reply node: its tag, its rows, and name/value pairs of attributes (null values left out). */
    private static ProtocolNode webNode(String tag, ProtocolNode[] children, String... pairs) {
        java.util.ArrayList<ProtocolAttribute> attributes = new java.util.ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                attributes.add(new ProtocolAttribute(pairs[i], pairs[i + 1]));
            }
        }
        return new ProtocolNode(tag, attributes.toArray(new ProtocolAttribute[0]), children);
    }

    public void sendStatus(String id, int code) {
        sendWeb(webNode("status", null, "id", id, "code", String.valueOf(code)));
    }

    public void sendQueryResult(String id, List items, int type) {
        sendQueryResultWithMeta(id, items, type, false, null, null, null);
    }

    /** A query's rows, with whether more follow, the paging values and any other values in meta. */
    public void sendQueryResultWithMeta(String id, List items, int type, boolean more, String before, String after,
            Map<String, String> meta) {
        ProtocolNode[] children = new ProtocolNode[items == null ? 0 : items.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = WebReplies.itemNode(items.get(i));
        }
        java.util.ArrayList<String> pairs = new java.util.ArrayList<>(java.util.Arrays.asList("id", id, "type",
                String.valueOf(type), "code", "200", "more", more ? "1" : "0", "before", before, "after", after));
        if (meta != null) {
            for (Map.Entry<String, String> entry : meta.entrySet()) {
                pairs.add(entry.getKey());
                pairs.add(entry.getValue());
            }
        }
        sendWeb(webNode("result", children, pairs.toArray(new String[0])));
    }

    public void sendQueryError(String id, ErrorPayload error, int type) {
        sendWeb(webNode("error", null, "id", id, "type", String.valueOf(type), "code", String.valueOf(error.code)));
    }

    /** The groups this account is in, as query type 3. */
    public void sendGroupInfo(GroupInfoStore groupInfoStore, String id) {
        sendQueryResult(id, groupInfoStore.getGroups(), 3);
    }

    /** The answer to a browser's login initiate: 0 conflict, 1 refused, 2 a challenge to sign. */
    public void sendInitiateResult(int result, String ref, String challenge) {
        sendWeb(webNode("init", null, "code", String.valueOf(result), "ref", ref, "challenge", challenge));
    }

    /** Ends the logged-in web session and tells its browser; with forgetBrowser it is unpaired. */
    public void closeSession(boolean forgetBrowser) {
        QrSession session = QrSession.getInstance();
        if (session.loginState.hasSession()) {
            sendWeb(webNode("close", null));
        }
        session.endSession(forgetBrowser);
    }

    /** The browser logged out: the session ends (with clearTokens its browser is unpaired) and the browser is told. */
    public void sendLogout(String from, String id, boolean clearTokens, String ref, String browserId, long ts, String hmac) {
        if (from != null) {
            webPeer = from;
        }
        sendWeb(webNode("logout", null, "id", id, "code", "200", "ref", ref, "browser", browserId));
        QrSession.getInstance().endSession(clearTokens);
    }

    /** Tells the browser its login completed (mode 1 new, 2 resumed, 3 taken over). */
    public void sendLoginResult(String ref, String browserId, int mode) {
        sendWeb(webNode("login", null, "ref", ref, "browser", browserId, "mode", String.valueOf(mode)));
    }

    /** This account goes online ("available") or offline ("unavailable") at the chat server. */
    public void sendPresence(String type) {
        write(new ProtocolNode("presence", new ProtocolAttribute[]{new ProtocolAttribute("type", type)}));
    }

    /** The typing state this account shows in a chat: composing, recording or paused. */
    public void sendChatState(Jid jid, String state) {
        write(new ProtocolNode("chatstate", new ProtocolAttribute[]{new ProtocolAttribute("to", jid.rawString)},
                new ProtocolNode(state, null)));
    }

    /** Asks the chat server for the presence of a contact. */
    public void sendPresenceSubscribe(Jid jid) {
        write(new ProtocolNode("presence", new ProtocolAttribute[]{new ProtocolAttribute("type", "subscribe"),
                new ProtocolAttribute("to", jid.rawString)}));
    }

    public void sendUnsupported(String id) {
        sendWeb(webNode("status", null, "id", id, "code", "501"));
    }

    /** A request id that is already waiting for its reply. */
    public static final class DuplicateIdException extends Exception {
        public DuplicateIdException(String id) {
            super("duplicate request id " + id);
        }
    }

    /** Ids for stanzas this client sends, unique within the process. */
    /** A notice to the browser at the address "to", under the id, as a web reply is sent. */
    public void sendWebNotice(String to, String id, ProtocolNode notice) {
        write(new ProtocolNode("qr", new ProtocolAttribute[]{new ProtocolAttribute("to", to), new ProtocolAttribute("id", id)}, notice));
    }

    public static final class IdGenerator {
        private final AtomicLong next = new AtomicLong(System.currentTimeMillis());

        public String nextId() {
            return Long.toHexString(next.getAndIncrement()).toUpperCase();
        }
    }

    /** Sends a user an invite to a group: a "group_invite" message with the group's jid, code, expiration (seconds) and subject. */
    public void sendGroupInvite(Jid to, Jid group, String code, long expiration, String subject) {
        write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", to.rawString),
                new ProtocolAttribute("id", idGenerator.nextId()), new ProtocolAttribute("type", "group_invite"),
                new ProtocolAttribute("t", String.valueOf(System.currentTimeMillis() / 1000L))},
                new ProtocolNode("group_invite", new ProtocolAttribute[]{new ProtocolAttribute("jid", group.rawString),
                        new ProtocolAttribute("code", code), new ProtocolAttribute("expiration", String.valueOf(expiration)),
                        new ProtocolAttribute("subject", subject)})));
    }
}

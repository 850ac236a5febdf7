package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

/**
 * A web client's request payload or reply row: the query type, the chat it names and the values
 * that the request or row carries.
 */
public class OutgoingMessage {
    public int type;
    public int kind;
    public Jid jid;
    public boolean fromMe;
    public String messageId;
    public String cursor;
    public ProtocolMessage message;
    public byte[] mediaKey;
    public ProtocolMessage.MessageKey lastMessageKey;
    public ProtocolMessage.MessageKey lastReadKey;
    public int unreadCount;
    public String name;
    public long pinTime;
}

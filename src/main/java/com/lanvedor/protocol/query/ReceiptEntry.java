package com.lanvedor.protocol.query;

/** One message's receipt state for the web client: 1 sent, 2 delivered, 3 read, 4 played. */
public final class ReceiptEntry {
    public final String messageId;
    public final boolean fromMe;
    public final int state;

    public ReceiptEntry(String messageId, boolean fromMe, int state) {
        this.messageId = messageId;
        this.fromMe = fromMe;
        this.state = state;
    }
}

package com.lanvedor.voipcalling;

/**
 * A call whose state changed: its id, the peer and the engine's state then.
 */
public final class CallInfo {
    public final String callId;
    public final String peer;
    public final int state;

    public CallInfo(String callId, String peer, int state) {
        this.callId = callId;
        this.peer = peer;
        this.state = state;
    }
}

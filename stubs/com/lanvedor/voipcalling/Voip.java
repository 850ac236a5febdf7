package com.lanvedor.voipcalling;

/**
 * Stands in for the native VoIP engine, which the app drives through static calls. This plain
 * stand-in carries no audio or video: it keeps the one call's id, peer and state (idle, ringing,
 * calling, active) as the call manager moves it, so the signalling can be followed.
 */
public final class Voip {
    public static final int IDLE = 0;
    public static final int CALLING = 1;
    public static final int RINGING = 2;
    public static final int ACTIVE = 3;

    private static String callId;
    private static String peer;
    private static int state = IDLE;

    private Voip() {
    }

    public static synchronized String getCurrentCallId() {
        return callId;
    }

    public static synchronized int getState() {
        return state;
    }

    /** Starts an outgoing call; false while another call is going on. */
    public static synchronized boolean startCall(String newCallId, String newPeer) {
        if (state != IDLE) {
            return false;
        }
        callId = newCallId;
        peer = newPeer;
        state = CALLING;
        return true;
    }

    /** Rings for an incoming call; false while another call is going on. */
    public static synchronized boolean ring(String newCallId, String newPeer) {
        if (state != IDLE) {
            return false;
        }
        callId = newCallId;
        peer = newPeer;
        state = RINGING;
        return true;
    }

    /** The call with this id is connected; false when it is not the current call. */
    public static synchronized boolean connect(String id) {
        if (id == null || !id.equals(callId) || state == IDLE) {
            return false;
        }
        state = ACTIVE;
        return true;
    }

    /** Ends the call with this id; false when it is not the current call. */
    public static synchronized boolean end(String id) {
        if (id == null || !id.equals(callId)) {
            return false;
        }
        callId = null;
        peer = null;
        state = IDLE;
        return true;
    }

    /**
     * A web client's action on the call (3 ends it): 0 when the call is the current one and the
     * action was taken, 1 otherwise.
     */
    public static synchronized int nativeHandleWebClientMessage(String id, String from, int action) {
        if (id == null || !id.equals(callId)) {
            return 1;
        }
        return action == 3 && end(id) ? 0 : 1;
    }
}

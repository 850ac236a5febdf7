/*
 * Places and answers calls. Outgoing calls are started in the VoIP engine first and then sent as
 * an offer stanza. Incoming offers either ring the engine or are rejected as busy. Of the stanzas
 * MessageFactory passes in, only offer, offer-ack with an error, accept, reject and terminate move
 * the engine; the rest are logged or ignored. After each start, ring or end, the peer held in
 * currentPeer and the engine's state go to CallStateNotifier as a CallInfo.
 */
package com.lanvedor.voipcalling;

import com.lanvedor.data.Contact;
import com.lanvedor.CallStateNotifier;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.CallAccept;
import com.lanvedor.protocol.CallEvent;
import com.lanvedor.protocol.CallGroupInfo;
import com.lanvedor.protocol.CallOffer;
import com.lanvedor.protocol.CallOfferAck;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ServerProvidedConf;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.protocol.VoipOptions;
import com.lanvedor.util.Log;

import java.util.Arrays;
import java.util.UUID;

/**
 * Call signalling between this client and its peers: places calls, answers them, and moves the
 * VoIP engine as the peer's offer, accept, reject and terminate stanzas and the server's acks
 * arrive through MessageFactory's dispatchCallMessage.
 */
public final class CallManager implements MessageFactory.CallMessageCallback {
    /**
     * Must stay sorted ascending, because handles looks codes up with a binary search, which gives
     * wrong answers on an unsorted array.
     */
    private static final int[] CALL_CODES = {15, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62,
            71, 73, 94, 95, 96, 100, 113, 148, 149, 150, 151, 154, 155, 156, 157, 192};
    private static volatile CallManager instance;

    private final MessageTransport transport;
    /**
     * The peer of the call last placed or rung, which notifyState reports with each state change;
     * volatile so a write on one thread is seen by the others.
     */
    private volatile String currentPeer;

    /**
     * Takes the transport that offers and rejects are sent on; getInstance passes the shared
     * MessageTransport.
     */
    CallManager(MessageTransport transport) {
        this.transport = transport;
    }

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager(MessageTransport.getInstance());
                }
            }
        }
        return instance;
    }

    /** Whether a handler message with this code is call signalling. */
    /** Whether a call is ringing, being placed or going on. */
    public static boolean isCallActive() {
        // Judged by the engine's state, while hasActiveCall is judged by whether the engine holds
        // a call id.
        return Voip.getState() != Voip.IDLE;
    }

    public static boolean handles(int code) {
        // binarySearch gives an index of 0 or more only on a match. So handles(50) finds 50 and is
        // true, while handles(63) falls between 62 and 71, gets a negative insertion point and is
        // false.
        return Arrays.binarySearch(CALL_CODES, code) >= 0;
    }

    /** Whether a call is going on or ringing. */
    public static boolean hasActiveCall() {
        return Voip.getCurrentCallId() != null;
    }

    public boolean isVideoCallingEnabled() {
        // Video calling is reported as available without any check.
        return true;
    }

    /** Calls a contact from a chat screen. */
    public void placeCall(Contact contact, boolean video) {
        // Passes the contact's jid; callers that must know whether the engine took the call should
        // use startCall, which returns it.
        startCall(contact.jid, video);
    }

    /** Calls a peer; false while another call is going on. */
    public boolean startCall(Jid peer, boolean video) {
        // A new random UUID is the call's id, sent as call-id in the offer.
        String callId = UUID.randomUUID().toString();
        // The engine is asked first; if it refuses, nothing is sent and currentPeer keeps its old
        // value.
        if (!Voip.startCall(callId, peer.rawString)) {
            return false;
        }
        currentPeer = peer.rawString;
        // The offer names the call, this client as its creator (transport.me) and the video flag,
        // "1" or "0".
        transport.sendCall(peer, new ProtocolNode("offer", new ProtocolAttribute[]{new ProtocolAttribute("call-id", callId),
                new ProtocolAttribute("call-creator", transport.me.rawString), new ProtocolAttribute("video", video ? "1" : "0")}));
        // The state is read from the engine after sending, not assumed.
        CallStateNotifier.INSTANCE.notifyCallStateChanged(new CallInfo(callId, peer.rawString, Voip.getState()));
        return true;
    }

    private static Jid peerJid(String raw) {
        // Rebuilds a Jid from the raw peer string of an offer, so the busy reject can be
        // addressed.
        return com.lanvedor.jid.JidFactory.getInstance().fromString(raw);
    }

    @Override
    public void onOffer(CallOffer offer) {
        Log.i("voip/offer " + offer.from + " " + offer.callId);
        // A ring the engine refuses is answered at once with a reject, reason busy, and is neither
        // reported nor remembered.
        if (!Voip.ring(offer.callId, offer.from)) {
            transport.sendCall(peerJid(offer.from), new ProtocolNode("reject", new ProtocolAttribute[]{
                    new ProtocolAttribute("call-id", offer.callId), new ProtocolAttribute("reason", "busy")}));
            return;
        }
        // currentPeer must be set before notifyState, which reads it, or the notice would carry
        // the previous peer.
        currentPeer = offer.from;
        notifyState(offer.callId);
    }

    private void notifyState(String callId) {
        // The state is read from the engine at the moment of the call, so it reflects the step
        // just taken.
        CallStateNotifier.INSTANCE.notifyCallStateChanged(new CallInfo(callId, currentPeer, Voip.getState()));
    }

    @Override
    public void onOfferAck(CallOfferAck offerAck) {
        Log.i("voip/offer-ack " + offerAck.callId + " error=" + offerAck.error);
        // Error 0 changes nothing; any other value ends the call in the engine and reports the new
        // state.
        if (offerAck.error != 0) {
            Voip.end(offerAck.callId);
            notifyState(offerAck.callId);
        }
    }

    @Override
    public void onAccept(StanzaKey stanzaKey, CallAccept accept, String peerPlatform, String peerAppVersion) {
        Log.i("voip/accept " + accept.callId);
        // Accept connects the call in the engine but sends no state notice of its own.
        Voip.connect(accept.callId);
    }

    @Override
    public void onReject(StanzaKey stanzaKey, Jid callCreator, String callId, String reason, byte[] registration, int retryCount) {
        Log.i("voip/reject " + callId + " " + reason);
        // Reject and terminate both end the call by its id and report the state with currentPeer
        // as the peer.
        Voip.end(callId);
        notifyState(callId);
    }

    @Override
    public void onTerminate(StanzaKey stanzaKey, Jid callCreator, String callId, String reason, long duration) {
        Log.i("voip/terminate " + callId + " " + reason);
        Voip.end(callId);
        notifyState(callId);
    }

    @Override
    public void onCallEvent(CallEvent event) {
        // Call events, group info, rekeys and the other stanzas below only leave a log line; none
        // of them changes the engine's state here.
        Log.i("voip/call-event " + event.node.tag + " " + event.callId);
    }

    @Override
    public void onGroupInfo(StanzaKey stanzaKey, Jid callCreator, String callId, ServerProvidedConf serverProvidedConf, CallGroupInfo callGroupInfo) {
        Log.i("voip/group-info " + callId);
    }

    @Override
    public void onEncRekey(StanzaKey stanzaKey, Jid callCreator, String callId, byte[] callKeys, byte e2eKeyGenVersion, int transactionId, byte[] registrationId, byte retry) {
        Log.i("voip/rekey " + callId);
    }

    @Override
    public void onBatteryState(StanzaKey stanzaKey, String callId, int batteryState) {
        Log.i("voip/battery " + callId + " " + batteryState);
    }

    @Override
    public void onFlowControl(StanzaKey stanzaKey, String callId, int transactionId, int bitrate, int width, int fps) {
        Log.i("voip/flow-control " + callId + " " + bitrate);
    }

    @Override
    public void onOfferDetails(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte videoState, byte videoOrientation, int screenWidth, int screenHeight, String codecType, String vidDecoderCapabilityStr, byte supportedCodecFlags, String voipSettingsType, VoipOptions voipOptions, byte[] voipParams, boolean isVoipParamUncompressed) {
        Log.i("voip/video-changed " + callId + " " + videoState);
    }

    @Override
    public void onPreAccept(StanzaKey stanzaKey, String callId, String encoding, int rate, String videoEncoding, String vidDecoderCapabilityStr, byte videoOrientation, int screenWidth, int screenHeight, byte e2eKeyGenVersion, int capabilityVer, byte[] capabilityBitMask) {
        Log.i("voip/pre-accept " + callId);
    }

    @Override
    public void onEncRekeyRetry(StanzaKey stanzaKey, String callId, byte[] registrationId, byte retry) {
        Log.i("voip/rekey-retry " + callId);
    }

    @Override
    public void onRelayElection(StanzaKey stanzaKey, String callId, byte[] endpoint, int latency) {
        Log.i("voip/relay-election " + callId);
    }

    @Override
    public void onRelayLatency(StanzaKey stanzaKey, String callId, byte[][] endpoints, int[] latencies, int[] priorities, int relayTransactionId) {
        Log.i("voip/relay-latency " + callId);
    }

    @Override
    public void onTransport(StanzaKey stanzaKey, String callId, byte[][] endpoints, int[] endpointPriorities, boolean[] endpointEnablePortPredicting, int netMedium) {
        Log.i("voip/transport " + callId);
    }

    @Override
    public void onOfferReceipt(Jid from, String id, String callId) {
        Log.i("voip/offer-receipt " + callId);
    }

    @Override
    public void onVoipSettings(Jid from, String id, String callId, String voipSettingsType, VoipOptions voipOptions, byte[] voipParams, boolean isVoipParamUncompressed) {
        Log.i("voip/settings " + callId);
    }

    @Override
    public void onPreAcceptReceipt(String callId) {
        Log.i("voip/pre-accept-receipt " + callId);
    }

    /**
     * The ack callbacks carry no data and are accepted without any action.
     */
    @Override
    public void onPreAcceptAck() {
    }

    @Override
    public void onCallReceipt(Jid from, String id, String callId) {
        Log.i("voip/receipt " + callId);
    }

    @Override
    public void onAcceptAck() {
    }

    @Override
    public void onRejectAck() {
    }

    @Override
    public void onRejectReceipt() {
    }

    @Override
    public void onTerminateAck() {
    }

    @Override
    public void onTransportAck() {
    }

    @Override
    public void onRelayLatencyAck() {
    }

    @Override
    public void onRelayElectionAck() {
    }

    @Override
    public void onNotifyAck() {
    }

    @Override
    public void onMuteAck() {
    }

    @Override
    public void onBatteryAck() {
    }

    @Override
    public void onFlowControlAck() {
    }

    @Override
    public void onGroupUpdateAck() {
    }

    @Override
    public void onPendingCounts() {
        // Only logged; no call state changes here.
        Log.i("voip/offline-complete");
    }
}

/*
 * Runs a dedicated thread that keeps asking a ProtocolReader for the next stanza and, when reading
 * stops, tells a ReaderCallback how it stopped. A clean end of the stream gives onLogout, and a
 * failure gives onError. ReaderEventDispatcher turns single parsed events into a log line plus a
 * call on its own ReaderCallback, usually by packing the event's fields into an android.os.Message
 * through MessageFactory. ReaderCallback is the sink both use: onMessage carries most events,
 * onPing, onIqResponse and onAck carry three kinds directly, and only the run loop calls onError
 * and onLogout. The thread and the dispatcher each keep their own callback reference, set once in
 * their constructors.
 */
package com.lanvedor.messaging;

import android.os.Message;

import com.lanvedor.biz.catalog.CatalogProduct;
import com.lanvedor.contact.sync.ContactSyncRequest.SyncFlags;
import com.lanvedor.core.locale.LocaleUtils;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.PageInfo;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.CallAccept;
import com.lanvedor.protocol.CallGroupInfo;
import com.lanvedor.protocol.ServerProvidedConf;
import com.lanvedor.protocol.CallEvent;
import com.lanvedor.protocol.CallOffer;
import com.lanvedor.protocol.CallOfferAck;
import com.lanvedor.protocol.ParticipantsResult;
import com.lanvedor.protocol.IncomingMessage;
import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.MessageNode;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.GroupResult;
import com.lanvedor.protocol.PrivacyResult;
import com.lanvedor.protocol.ProfileResult;
import com.lanvedor.protocol.StatusResult;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.protocol.VoipOptions;
import com.lanvedor.util.Log;

import app.common.util.helpers.StorageFormatter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class XmppReaderThread extends Thread {

    /**
     * Receives the outcome of the read loop: onLogout after a clean end of stream, onError after
     * an I/O, protocol or unexpected failure.
     */
    private final ReaderCallback callback;
    /**
     * Does the actual parsing; readNext returning false is the only way run reaches the logout
     * path.
     */
    private final ProtocolReader protocolReader;

    public XmppReaderThread(ReaderCallback readerCallback, ProtocolReader protocolReader) {
        // The name "ReaderThread" is what thread dumps and crash logs show. The constructor does
        // not start the thread, so the owner must call start() to begin reading.
        super("ReaderThread");
        this.callback = readerCallback;
        this.protocolReader = protocolReader;
    }

    @Override
    public final void run() {
        // The labeled block lets the two expected failures leave with break readLoop. That skips
        // the logout tail and lands on the error tail after the block, so I/O and corrupt-stream
        // failures share one exit without repeating the logout code.
        readLoop:
        {
            // The outer try wraps the inner one so that anything the inner catches do not handle
            // still reports onError before the thread dies. That covers a RuntimeException or
            // Error thrown while reading.
            try {
                try {
                    // read stanzas until the reader reports the end of the stream
                    while (protocolReader.readNext()) {
                    }
                } catch (IOException iOException) {
                    // A broken or closed connection arrives here. It counts as an error, not a
                    // logout, and after the callback the thread ends.
                    Log.i("xmpp/reader/io-error", iOException);
                    break readLoop;
                } catch (InvalidProtocolException invalidProtocolException) {
                    // bufString is logged before the stack trace so the stanza text that failed to
                    // parse sits next to the exception in the log.
                    Log.i("xmpp/reader/corrupt-stream-error/stanza " + invalidProtocolException.bufString);
                    Log.i("xmpp/reader/corrupt-stream-error", invalidProtocolException);
                    break readLoop;
                }
            } catch (Throwable throwable) {
                // Unexpected failures report onError here rather than on the error tail, and the
                // throwable is then rethrown to the thread's uncaught-exception handling. The
                // inner catches take both checked exceptions, so only unchecked throwables reach
                // this catch, and the rethrow needs no throws clause.
                Log.i("xmpp/reader/error");
                callback.onError();
                throw throwable;
            }
            // Reached only when readNext returned false without throwing. The return keeps the
            // error tail below from also running, so a clean end reports onLogout alone.
            Log.i("xmpp/reader/logout");
            callback.onLogout();
            return;
        }
        // Reached only through break readLoop from one of the two inner catches, so each of those
        // failures produces exactly this one error log and one onError call.
        Log.i("xmpp/reader/error");
        callback.onError();
    }

    /**
     * Each handler writes one log line and forwards the event to callback, mostly as a Message
     * built by MessageFactory. Pings, IQ responses and acks use their own callback methods, and a
     * few error and debug handlers only log.
     */
    public final static class ReaderEventDispatcher {

        /**
         * Public and final, set once in the constructor. Instance handlers reach it as
         * this.callback, and the two static helpers reach it through their dispatcher argument.
         */
        public final ReaderCallback callback;

        public ReaderEventDispatcher(ReaderCallback readerCallback) {
            this.callback = readerCallback;
        }

        /**
         * Static, so the dispatcher is passed in explicitly. The key's remoteJid goes to the
         * request as its own argument besides the whole key, and the raw targets List is passed
         * through as given.
         */
        public static void statusUpdateFromTargets(final ReaderEventDispatcher dispatcher, final StanzaKey stanzaKey, final String id, final int status, final List targets) {
            Log.i("xmpp/reader/read/status-update-from-targets id = " + id + "; remoteJid = " + stanzaKey.remoteJid + "; paricipant = " + stanzaKey.participant + "; status = " + status + "; targetTimestampPairList = " + targets);
            dispatcher.callback.onMessage(MessageFactory.groupCallRequest(new MessageFactory.GroupCallRequest(id, stanzaKey.remoteJid, status, targets, stanzaKey)));
        }

        /**
         * Builds a CallStartInfo from the ids array, true, the key's remoteJid and participant,
         * the status, the timestamp and the key. onPlaybackReceivedByServer and
         * onServerErrorReceivedByServer build the same type differently: they take the second
         * argument from the message key and pass a null participant, timestamp 0 and no key.
         */
        public static void statusUpdateFromTarget(final ReaderEventDispatcher dispatcher, final StanzaKey stanzaKey, final String[] ids, final int status, final long timestamp) {
            Log.i("xmpp/reader/read/status-update-from-target ids = " + Arrays.toString(ids) + "; remoteJid = " + stanzaKey.remoteJid + "; paricipant = " + stanzaKey.participant + "; status = " + status + "; timestamp = " + timestamp);
            dispatcher.callback.onMessage(MessageFactory.callStart(new MessageFactory.CallStartInfo(ids, true, stanzaKey.remoteJid, stanzaKey.participant, status, timestamp, stanzaKey)));
        }

        /**
         * Only logs, at error level. Nothing is forwarded, so no callback consumer learns of this
         * error.
         */
        public final void onQrDenyError(final int i, final int j) {
            Log.e("xmpp/reader/read/on-qr-deny-error " + i + " " + j);
        }

        /**
         * Like onQrDenyError, this only logs at error level and sends no Message.
         */
        public final void onQrConvoSeenError(final int i, final Jid jid) {
            Log.e("xmpp/reader/read/on-qr-convo-seen-error " + i + " " + jid);
        }

        /**
         * Logged as a warning, then the code and reason are forwarded together in one Message.
         */
        public final void onSetBizVnameCertError(final int errorCode, final String errorReason) {
            Log.w("xmpp/reader/on-set-biz-vname-cert-error code: " + errorCode + ", reason: " + errorReason);
            this.callback.onMessage(MessageFactory.errorReason(errorCode, errorReason));
        }

        /**
         * The catalog list is forwarded with the error code exactly as received; only the tag goes
         * to the log.
         */
        public final void onEditBusinessProductError(int errorCode, List<CatalogProduct> catalog) {
            Log.i("xmpp/reader/on-edit-business-product-error");
            this.callback.onMessage(MessageFactory.catalogError(errorCode, catalog));
        }

        public final void onCallOfferAck(CallOfferAck offerAck) {
            Log.i("xmpp/reader/read/on-call-offer-ack " + offerAck);
            this.callback.onMessage(MessageFactory.callOfferAck(offerAck));
        }

        public final void onCallOffer(CallOffer callOffer) {
            Log.i("xmpp/reader/on-call-offer " + callOffer);
            this.callback.onMessage(MessageFactory.callOffer(callOffer));
        }

        public final void onIncomingMessage(IncomingMessage incomingMessage) {
            // The age is wall-clock time minus the message timestamp and is used only in the log
            // line below. If the device clock is behind the message timestamp, it comes out
            // negative.
            long age = System.currentTimeMillis() - incomingMessage.timestamp;
            // A null and an empty participant both log as "none", so the field keeps a placeholder
            // instead of an empty gap.
            String participant = StorageFormatter.isNullOrEmpty(incomingMessage.participant) ? "none" : incomingMessage.participant;
            Log.i(new StringBuilder().append("xmpp/reader/read/message ").append(incomingMessage.from).append(
                    " ").append(incomingMessage.id).append(" ").append(participant).append(" ").append(
                    age).append(" ").append(incomingMessage.type).append(" ").append(incomingMessage.describe()).toString());
            // Only the IncomingMessage itself is forwarded. The computed age and the substituted
            // "none" stay in the log.
            this.callback.onMessage(MessageFactory.protocolMessage(incomingMessage));
        }

        /**
         * The raw node goes out without a MessageFactory wrapper. Message.obtain(null, 0, 189, 0,
         * node) sets what to 0, arg1 to 189, arg2 to 0 and obj to the node, with no target
         * Handler, so the 189 travels in arg1 while what stays 0.
         */
        public final void onXmppRecv(ProtocolNode protocolNode) {
            Log.i("xmpp/reader/on-xmpp-recv type=189");
            // raw stanza forwarded with message type 189
            this.callback.onMessage(Message.obtain(null, 0, 189, 0, protocolNode));
        }

        /**
         * Only the key's remoteJid and id reach the Message, so its participant is dropped; the
         * count and the result go along with them.
         */
        public final void onQrQueryConversations(StanzaKey stanzaKey, int count, ParticipantsResult participantsResult) {
            Log.i("xmpp/reader/read/on-qr-query-conversations " + stanzaKey.id);
            this.callback.onMessage(MessageFactory.participantsResultWithCount(stanzaKey.remoteJid, stanzaKey.id, count, participantsResult));
        }

        /**
         * The whole key and the sequence number travel together in one Message.
         */
        public final void onLocationDisabledNotification(StanzaKey stanzaKey, long sequenceNumber) {
            Log.i("xmpp/reader/on-location-disabled-notification stanzaKey= " + stanzaKey + "; sequenceNumber=" + sequenceNumber);
            this.callback.onMessage(MessageFactory.stanzaTime(stanzaKey, sequenceNumber));
        }

        /**
         * Both timestamps are forwarded in the order received, before first and after second.
         */
        public final void onSyncNotifyDoFullSync(StanzaKey stanzaKey, long beforeTimestamp, long afterTimestamp) {
            Log.i("xmpp/reader/read/sync-notify-do-full-sync; stanzaKey=" + stanzaKey + "; beforeTimestamp=" + beforeTimestamp + "; afterTimestamp=" + afterTimestamp);
            this.callback.onMessage(MessageFactory.timeRange(stanzaKey, beforeTimestamp, afterTimestamp));
        }

        /**
         * rawData is not logged, only forwarded together with the timestamp and the expiration.
         */
        public final void onGdpr(StanzaKey stanzaKey, long timestamp, byte[] rawData, long expiration) {
            Log.i("xmpp/reader/read/gdpr " + stanzaKey + " time:" + timestamp + " expiration:" + expiration);
            this.callback.onMessage(MessageFactory.expiringData(stanzaKey, timestamp, rawData, expiration));
        }

        /**
         * paymentTransaction.id is read for the log, so a null transaction throws
         * NullPointerException before anything is forwarded.
         */
        public final void onPaymentTransactionUpdate(StanzaKey stanzaKey, PaymentTransaction paymentTransaction) {
            Log.i("xmpp/reader/on-recv-payment-transaction-update: stanzaKey:" + stanzaKey + " paymentTransactionInfo id:" + paymentTransaction.id);
            this.callback.onMessage(MessageFactory.paymentTransaction(stanzaKey, paymentTransaction));
        }

        /**
         * This and the three qr action handlers after it share one shape: the key is reduced to
         * remoteJid and id, and the typed result goes alongside.
         */
        public final void onQrActionSetChat(StanzaKey stanzaKey, PrivacyResult qrActionSetChat) {
            Log.i("xmpp/reader/read/on-qr-action-set-chat");
            this.callback.onMessage(MessageFactory.privacyResult(stanzaKey.remoteJid, stanzaKey.id, qrActionSetChat));
        }

        public final void onQrActionLabel(StanzaKey stanzaKey, GroupResult qrActionLabel) {
            Log.i("xmpp/reader/read/on-qr-action-label " + qrActionLabel);
            this.callback.onMessage(MessageFactory.groupResult(stanzaKey.remoteJid, stanzaKey.id, qrActionLabel));
        }

        public final void onQrActionSetPic(StanzaKey stanzaKey, ProfileResult qrActionSetPic) {
            Log.i("xmpp/reader/read/on-qr-action-set-pic");
            this.callback.onMessage(MessageFactory.profileResult(stanzaKey.remoteJid, stanzaKey.id, qrActionSetPic));
        }

        public final void onQrActionSetPrs(StanzaKey stanzaKey, StatusResult qrActionSetPrs) {
            Log.i("xmpp/reader/read/on-qr-action-set-prs");
            this.callback.onMessage(MessageFactory.statusResult(stanzaKey.remoteJid, stanzaKey.id, qrActionSetPrs));
        }

        /**
         * All five values are passed to MessageFactory.callAccept in the order received.
         */
        public final void onCallOfferAccept(StanzaKey stanzaKey, CallAccept callAcceptInfo, long epochTimeMillis, String peerPlatform, String peerAppVersion) {
            Log.i("xmpp/reader/on-call-offer-accept stanzaKey=" + stanzaKey + " " + callAcceptInfo + " epochTimeMillis=" + epochTimeMillis + " peerPlatform=" + peerPlatform + " peerAppVersion=");
            this.callback.onMessage(MessageFactory.callAccept(stanzaKey, callAcceptInfo, epochTimeMillis, peerPlatform, peerAppVersion));
        }

        /**
         * The retry count rides along with the whole key and the location node; only the key is
         * logged.
         */
        public final void onLocationKeyNotification(StanzaKey stanzaKey, MessageNode locationUpdate, int retryCount) {
            Log.i("xmpp/reader/on-location-key-notification stanzaKey: " + stanzaKey);
            this.callback.onMessage(MessageFactory.nodeRetry(stanzaKey, locationUpdate, retryCount));
        }

        public final void onStatusDelete(StanzaKey stanzaKey, String jid) {
            Log.i("xmpp/reader/read/status-delete jid=" + jid);
            this.callback.onMessage(MessageFactory.messageJid(stanzaKey.id, jid));
        }

        /**
         * The battery state goes out as the int received, next to the key and call id.
         */
        public final void onCallNotifyMessage(StanzaKey stanzaKey, String callId, int batteryState) {
            Log.i("xmpp/reader/on-call-notify-message stanzaKey=" + stanzaKey + " callId=" + callId + " batteryState=" + batteryState);
            this.callback.onMessage(MessageFactory.batteryState(stanzaKey, callId, batteryState));
        }

        /**
         * Only the key, callId and transactionId are logged. Bitrate, width and fps are forwarded
         * without appearing in the log.
         */
        public final void onCallFlowControl(StanzaKey stanzaKey, String callId, int transactionId, int bitrate, int width, int fps) {
            Log.i("xmpp/reader/read/on-call-flow-control stanzaKey=" + stanzaKey + " callId=" + callId + " transactionId=" + transactionId);
            this.callback.onMessage(MessageFactory.videoFlowControl(stanzaKey, callId, transactionId, bitrate, width, fps));
        }

        /**
         * Every parameter is forwarded to callOfferDetails in the same order.
         * vidDecoderCapabilityStr, voipOptions, voipParams and isVoipParamUncompressed are
         * forwarded but left out of the log line.
         */
        public final void onCallVideoChanged(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte videoState, byte videoOrientation, int screenWidth, int screenHeight, String codecType, String vidDecoderCapabilityStr, byte supportedCodecFlags, final String voipSettingsType, final VoipOptions voipOptions, final byte[] voipParams, final boolean isVoipParamUncompressed) {
            Log.i("xmpp/reader/on-call-video-changed stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " videoState=" + videoState + " videoOrientation=" + videoOrientation + "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " codecType=" + codecType + " supportedCodecFlags=" + supportedCodecFlags + " voipSettingsType=" + voipSettingsType);
            this.callback.onMessage(MessageFactory.callOfferDetails(stanzaKey, callId, epochTimeMillis, videoState, videoOrientation, screenWidth, screenHeight, codecType, vidDecoderCapabilityStr, supportedCodecFlags, voipSettingsType, voipOptions, voipParams, isVoipParamUncompressed));
        }

        public final void onStatusUpdate(StanzaKey stanzaKey, String jid, long timestamp, String status) {
            Log.i("xmpp/reader/read/status-update jid=" + jid + " timestamp=" + timestamp);
            this.callback.onMessage(MessageFactory.messageStatus(stanzaKey.id, jid, timestamp, status));
        }

        /**
         * Same pattern: the log covers the first seven values. The decoder capability string,
         * screen size, e2eKeyGenVersion, capabilityVer and capabilityBitMask are forwarded
         * unlogged.
         */
        public final void onCallOfferPreAccept(StanzaKey stanzaKey, String callId, long epochTimeMillis, String encoding, int rate, String videoEncoding, String vidDecoderCapabilityStr, byte videoOrientation, int screenWidth, int screenHeight, byte e2eKeyGenVersion, int capabilityVer, byte[] capabilityBitMask) {
            Log.i("xmpp/reader/on-call-offer-pre-accept stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " encoding=" + encoding + " rate=" + rate + " videoEncoding=" + videoEncoding + " videoOrientation=" + videoOrientation);
            this.callback.onMessage(MessageFactory.callPreAccept(stanzaKey, callId, epochTimeMillis, encoding, rate, videoEncoding, vidDecoderCapabilityStr, videoOrientation, screenWidth, screenHeight, e2eKeyGenVersion, capabilityVer, capabilityBitMask));
        }

        public final void onCallRelayElection(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte[] endpoint, int latency) {
            // Arrays.toString prints the endpoint bytes as signed decimals; a byte 0xC0, for
            // example, logs as -64.
            Log.i("xmpp/reader/on-call-relay-election stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " endpoint=" + Arrays.toString(endpoint) + " latenciy=" + latency);
            this.callback.onMessage(MessageFactory.relayElection(stanzaKey, callId, epochTimeMillis, endpoint, latency));
        }

        public final void onCallRelayLatency(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte[][] endpoints, int[] latencies, int[] priorities, int relayTransactionId) {
            // deepToString is needed for the byte[][] endpoints, since Arrays.toString would print
            // only each inner array's identity. The priorities array is forwarded but not logged.
            Log.i("xmpp/reader/on-call-relay-latency stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " endpoints=" + Arrays.deepToString(endpoints) + " latencies=" + Arrays.toString(latencies) + " relayTransactionId=" + relayTransactionId);
            this.callback.onMessage(MessageFactory.relayLatency(stanzaKey, callId, epochTimeMillis, endpoints, latencies, priorities, relayTransactionId));
        }

        /**
         * The endpoint, priority and port-predicting arrays and netMedium are forwarded as given.
         * The nested endpoints are logged with deepToString and the flat arrays with
         * Arrays.toString.
         */
        public final void onCallTransport(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte[][] endpoints, int[] endpointPriorities, boolean[] endpointEnablePortPredicting, int netMedium) {
            Log.i("xmpp/reader/on-call-transport stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " endpoints=" + Arrays.deepToString(endpoints) + " endpointPriorities=" + Arrays.toString(endpointPriorities) + " endpointEnablePortPredicting=" + Arrays.toString(endpointEnablePortPredicting) + " netMedium=" + netMedium);
            this.callback.onMessage(MessageFactory.callTransport(stanzaKey, callId, epochTimeMillis, endpoints, endpointPriorities, endpointEnablePortPredicting, netMedium));
        }

        /**
         * callCreatorJid is forwarded with the rest but is not written to the log.
         */
        public final void onCallTerminate(StanzaKey stanzaKey, String callCreatorJid, String callId, long epochTimeMillis, String reason, long duration) {
            Log.i("xmpp/reader/on-call-terminate stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " reason=" + reason + " duration=" + duration);
            this.callback.onMessage(MessageFactory.callTerminate(stanzaKey, callCreatorJid, callId, epochTimeMillis, reason, duration));
        }

        /**
         * The registration bytes are logged with Arrays.toString and forwarded along with the
         * retry count.
         */
        public final void onCallOfferReject(StanzaKey stanzaKey, String callCreatorJid, String callId, long epochTimeMillis, String reason, byte[] registration, int retryCount) {
            Log.i("xmpp/reader/on-call-offer-reject stanzaKey=" + stanzaKey + " callId=" + callId + " epochTimeMillis=" + epochTimeMillis + " reason=" + reason + " registration=" + Arrays.toString(registration) + " retryCount=" + retryCount);
            this.callback.onMessage(MessageFactory.callReject(stanzaKey, callCreatorJid, callId, epochTimeMillis, reason, registration, retryCount));
        }

        public final void onCallGroupInfo(StanzaKey stanzaKey, String callCreatorJid, String callId, ServerProvidedConf serverProvidedConf, CallGroupInfo callGroupInfo) {
            Log.i("xmpp/reader/read/on-call-group-info stanzaKey=" + stanzaKey + " callId=" + callId + " " + serverProvidedConf + " callGroupInfo=" + callGroupInfo);
            this.callback.onMessage(MessageFactory.callGroupInfo(stanzaKey, callCreatorJid, callId, serverProvidedConf, callGroupInfo));
        }

        /**
         * The location node is forwarded but not logged. Only the key, context jid, message id,
         * retry count and cached time appear in the log.
         */
        public final void onFinalLocationUpdate(StanzaKey stanzaKey, String contextJid, String msgId, MessageNode locationUpdate, int retryCount, long cachedTime) {
            Log.i("xmpp/reader/on-final-location-update stanzaKey: " + stanzaKey + "; contextJid=" + contextJid + "; msgId=" + msgId + "; retryCount=" + retryCount + "; cachedTime=" + cachedTime);
            this.callback.onMessage(MessageFactory.cachedMessageRetry(stanzaKey, contextJid, msgId, locationUpdate, retryCount, cachedTime));
        }

        /**
         * callKeys, e2eKeyGenVersion and registrationId are forwarded without being written to the
         * log. Only the key, callId, transactionId and retry appear there.
         */
        public final void onCallRekey(StanzaKey stanzaKey, String callCreatorJid, String callId, byte[] callKeys, byte e2eKeyGenVersion, int transactionId, byte[] registrationId, byte retry) {
            Log.i("xmpp/reader/read/on-call-rekey stanzaKey=" + stanzaKey + " callId=" + callId + " transactionId=" + transactionId + " retry=" + retry);
            this.callback.onMessage(MessageFactory.callEncRekey(stanzaKey, callCreatorJid, callId, callKeys, e2eKeyGenVersion, transactionId, registrationId, retry));
        }

        public final void onFinalLiveLocationRetry(StanzaKey stanzaKey, String contextJid, String msgId, byte[] registrationId, int retryCount) {
            Log.i("xmpp/reader/on-final-live=location-retry stanzaKey: " + stanzaKey + "; contextJid=" + contextJid + "; msgId=" + msgId + "; retryCount=" + retryCount);
            this.callback.onMessage(MessageFactory.registrationRetry(stanzaKey, contextJid, msgId, registrationId, retryCount));
        }

        /**
         * Logs the same tag as onCallRekey, so in the log the two differ only by the absent
         * transactionId field; the Message comes from callEncRekeyRetry instead.
         */
        public final void onCallRekeyRetry(StanzaKey stanzaKey, String callId, byte[] registrationId, byte retry) {
            Log.i("xmpp/reader/read/on-call-rekey stanzaKey=" + stanzaKey + " callId=" + callId + " retry=" + retry);
            this.callback.onMessage(MessageFactory.callEncRekeyRetry(stanzaKey, callId, registrationId, retry));
        }

        /**
         * jidHash is logged as its byte values and forwarded with the key.
         */
        public final void onSyncNotifyAdd(StanzaKey stanzaKey, byte[] jidHash) {
            Log.i("xmpp/reader/read/sync-notify-add; stanzaKey=" + stanzaKey + "; jidHash=" + Arrays.toString(jidHash));
            this.callback.onMessage(MessageFactory.jidHashRequest(stanzaKey, jidHash));
        }

        public final void onLocationKeyRetryNotification(StanzaKey stanzaKey, byte[] hash, int retryCount) {
            Log.i("xmpp/reader/on-location-key-retry-notification stanzaKey: " + stanzaKey);
            this.callback.onMessage(MessageFactory.hashRetry(stanzaKey, hash, retryCount));
        }

        /**
         * Logs the same tag as onSyncNotifyAdd. The difference is the Message built: this one
         * comes from contactSyncResult and carries syncFlags.
         */
        public final void onSyncNotifyAddWithContact(StanzaKey stanzaKey, byte[] jidHash, SyncFlags syncFlags) {
            Log.i("xmpp/reader/read/sync-notify-add; stanzaKey=" + stanzaKey + "; jidHash=" + Arrays.toString(jidHash));
            this.callback.onMessage(MessageFactory.contactSyncResult(stanzaKey, jidHash, syncFlags));
        }

        /**
         * One played Message is sent per id, then a single stanzaAck for the whole key after the
         * loop. With three ids, for example, the callback sees four Messages, the ack last. An
         * empty array yields only the ack, and a null array throws before anything is sent.
         */
        public final void onServerErrorForTargets(StanzaKey stanzaKey, String[] ids) {
            for (final String id : ids) {
                Log.i("xmpp/reader/read/server-error-for-target remote_jid = " + stanzaKey.remoteJid + "; id = " + id + "; participant = " + stanzaKey.participant);
                this.callback.onMessage(MessageFactory.played(id, stanzaKey.remoteJid, stanzaKey.participant));
            }
            this.callback.onMessage(MessageFactory.stanzaAck(stanzaKey));
        }


        /**
         * node.getTag() is read for the log, so the event's node must be non-null or the handler
         * throws before forwarding.
         */
        public final void onCallIncomingStanza(CallEvent callIncomingStanza) {
            Log.i("xmpp/reader/on-call-incoming-stanza-" + callIncomingStanza.node.getTag() + " from=" + callIncomingStanza.from + " callId=" + callIncomingStanza.callId);
            this.callback.onMessage(MessageFactory.callEvent(callIncomingStanza));
        }

        public final void onPlaybackReceivedByServer(ProtocolMessage.MessageKey messageKey) {
            Log.i("xmpp/reader/read/playback-received-by-server " + messageKey);
            // Wraps the single message id in a one-element array, takes fromMe from the key and
            // turns remoteJid into a raw string with StorageFormatter.toRawString. It sends status
            // 10 with a null participant, timestamp 0 and no StanzaKey.
            this.callback.onMessage(MessageFactory.callStart(new MessageFactory.CallStartInfo(new String[]{messageKey.id}, messageKey.fromMe, StorageFormatter.toRawString(messageKey.remoteJid), null, 10, 0L, null)));
        }

        /**
         * The string s is only logged; the Message carries the key alone.
         */
        public final void onReadReceiptReceivedByServer(ProtocolMessage.MessageKey messageKey, String s) {
            Log.i("xmpp/reader/read/read-receipt-received-by-server " + messageKey + " " + s);
            this.callback.onMessage(MessageFactory.messageKeyMessage(messageKey));
        }

        /**
         * The key, participant, code and phash are all forwarded unchanged in one Message.
         */
        public final void onMessageError(ProtocolMessage.MessageKey messageKey, String participant, int code, String phash) {
            Log.i("xmpp/reader/read/message-error; key=" + messageKey + "; participant=" + participant + "; code=" + code + "; phash=" + phash);
            this.callback.onMessage(MessageFactory.messageKeyInfo(messageKey, participant, code, phash));
        }

        /**
         * All five receipt values, including the recipient count and timestamp, are forwarded in
         * the order received.
         */
        public final void onMessageReceivedByServer(ProtocolMessage.MessageKey messageKey, String participant, String serverParticipantHash, int recipientCount, long timestamp) {
            Log.i("xmpp/reader/read/message-received-by-server; key=" + messageKey + "; participant=" + participant + "; serverParticipantHash=" + serverParticipantHash + "; recipientCount=" + recipientCount + "; timestamp=" + timestamp);
            this.callback.onMessage(MessageFactory.participantReceipt(messageKey, participant, serverParticipantHash, recipientCount, timestamp));
        }

        /**
         * The jid and the error code are forwarded as received.
         */
        public final void onProfilePhotoError(Jid jid, int code) {
            Log.i("xmpp/reader/read/profilephotoerror " + jid + " code:" + code);
            this.callback.onMessage(MessageFactory.profilePhotoError(jid, code));
        }

        /**
         * The log line is written before the id is parsed, so an event that is dropped still
         * leaves its log entry.
         */
        public final void onProfilePhotoReceived(Jid jid, String id, URL url, byte[] data, String type) {
            try {
                Log.i(new StringBuilder().append("xmpp/reader/read/profilephotoreceived ").append(jid).append(" id:").append(id).append(" type:").append(type).append("has_url:").append(url != null).append(" has_data:").append(data != null).toString());
                int photoId;
                // A missing id becomes -1 and "42" parses to 42. A value like "abc", or one past
                // int range such as "3000000000", throws NumberFormatException, and the catch
                // below discards the event.
                if (id == null) {
                    photoId = -1;
                }
                else {
                    photoId = Integer.parseInt(id);
                }
                this.callback.onMessage(MessageFactory.profilePhoto(jid, photoId, url, data, type));
            }
            catch (NumberFormatException ex) {
                // a non-numeric photo id drops the event
            }
        }

        /**
         * The URL string is forwarded as a plain text Message.
         */
        public final void onSonarUrl(String url) {
            Log.i("xmpp/reader/read/sonar/url = " + url);
            callback.onMessage(MessageFactory.textMessage(url));
        }

        /**
         * Only the code is logged, but ref and code are both forwarded.
         */
        public final void onQrSyncError(final String ref, final int code) {
            Log.i("xmpp/reader/read/on-qr-sync-error " + code);
            this.callback.onMessage(MessageFactory.refCode(ref, code));
        }

        /**
         * id and op are forwarded with the three status ints even though the log shows only the
         * latter.
         */
        public final void onRecvPaymentTosResponse(final String id, final int op, final int accept, final int outage, final int sandbox) {
            Log.i("xmpp/reader/on-recv-payment-tos-response: accept: " + accept + " outage: " + outage + " sandbox: " + sandbox);
            this.callback.onMessage(MessageFactory.paymentServiceStatus(id, op, accept, outage, sandbox));
        }

        /**
         * The error code and reason are forwarded but not logged; the log shows only id and op.
         */
        public final void onSendPaymentMethodError(String id, int op, int error, String reason) {
            Log.i("xmpp/reader/on-send-payment-method-error: " + id + ": " + op);
            this.callback.onMessage(MessageFactory.paymentError(id, op, error, reason));
        }

        public final void onRecvPaymentTransactionsError(String id, int error, String reason) {
            Log.i("xmpp/reader/on-recv-payment-transactions-error: " + id + ": 13");
            this.callback.onMessage(MessageFactory.paymentTransactionError(id, error, reason));
        }

        /**
         * The method list goes out with id and op in one Message.
         */
        public final void onSendPaymentMethodResponse(String id, int op, ArrayList<PaymentMethod> methods) {
            Log.i("xmpp/reader/on-send-payment-method-response: " + id + ": " + op);
            this.callback.onMessage(MessageFactory.paymentMethods(id, op, methods));
        }

        /**
         * The transaction list and its page info are forwarded together in one Message.
         */
        public final void onRecvPaymentTransactionsResponse(String id, int op, ArrayList<PaymentTransaction> transactions, PageInfo pageInfo) {
            Log.i("xmpp/reader/on-recv-payment-transactions-response: " + id + ": " + op);
            this.callback.onMessage(MessageFactory.paymentTransactions(id, op, transactions, pageInfo));
        }

        /**
         * The node is forwarded with the jid and timestamp; only the jid is logged.
         */
        public final void onLocationUpdate(String jid, long timestamp, MessageNode locationUpdate) {
            Log.i("xmpp/reader/on-location-update jid: " + jid);
            this.callback.onMessage(MessageFactory.cachedNode(jid, timestamp, locationUpdate));
        }

        public final void onGetBizProfile(String jid, BusinessProfileData profile) {
            Log.i("xmpp/reader/on-get-biz-profile jid=" + jid);
            this.callback.onMessage(MessageFactory.bizProfile(jid, profile));
        }

        /**
         * IQ responses skip MessageFactory and go straight to callback.onIqResponse with the id
         * and node.
         */
        public final void onIqResponse(String id, ProtocolNode protocolNode) {
            Log.i("xmpp/reader/on-iq-response; id=" + id);
            this.callback.onIqResponse(id, protocolNode);
        }

        /**
         * The jid and push name are forwarded in one Message.
         */
        public final void onPresenceAvailable(String jid, String pushName) {
            Log.i("xmpp/reader/read/presence/available " + jid + " " + pushName);
            this.callback.onMessage(MessageFactory.pushName(jid, pushName));
        }

        public final void onSendValidateBinResponse(String id, String validity, int error) {
            Log.i("xmpp/reader/on-send-validate-bin-response: " + id + ": 16");
            this.callback.onMessage(MessageFactory.paymentValidity(id, validity, error));
        }

        /**
         * The code and email from the request are forwarded together with the error code and
         * message, so one Message carries both.
         */
        public final void onSetTwoFactorAuthError(String code, String email, int errorCode, String errorMessage) {
            Log.w("xmpp/reader/on-set-two-factor-auth-error errorCode: " + errorCode + " errorMessage: " + errorMessage);
            this.callback.onMessage(MessageFactory.emailCodeError(code, email, errorCode, errorMessage));
        }

        /**
         * The last-seen value goes out with jid and push name.
         */
        public final void onPresenceUnavailable(String jid, String pushName, long lastSeen) {
            Log.i("xmpp/reader/read/presence/unavailable " + jid + " " + pushName + " " + lastSeen);
            this.callback.onMessage(MessageFactory.lastSeen(jid, pushName, lastSeen));
        }

        /**
         * "audio".equals(media) maps "audio" to 1 and any other value to 0, so "video" gives 0.
         * Calling equals on the literal means a null media also gives 0 instead of throwing.
         */
        public final void onChatStateComposing(String jid, String author, String media) {
            Log.i("xmpp/reader/read/compose/composing " + jid + " " + author + " " + media);
            this.callback.onMessage(MessageFactory.statusMedia(jid, author, "audio".equals(media) ? 1 : 0));
        }

        /**
         * rawEncData and encrypt are forwarded but not logged.
         */
        public final void onCallVideoChangedAck(String from, String id, String callId, String voipSettingsType, VoipOptions voipOptions, byte[] rawEncData, boolean encrypt) {
            Log.i("xmpp/reader/on-call-video-changed-ack from=" + from + " id=" + id + " callId=" + callId + " voipSettingsType=" + voipSettingsType);
            this.callback.onMessage(MessageFactory.voipSettings(from, id, callId, voipSettingsType, voipOptions, rawEncData, encrypt));
        }

        /**
         * Only ref and browserId are logged. secret, loginToken and the remaining fields are
         * forwarded without appearing in the log.
         */
        public final void onQrSyncSuccess(String ref, String secret, String browserId, String loginToken, String os, String browserType, boolean timeout, boolean fservice) {
            Log.i("xmpp/reader/read/on-qr-sync-success " + ref + " " + browserId);
            this.callback.onMessage(MessageFactory.webLogin(ref, secret, browserId, loginToken, os, browserType, timeout, fservice));
        }

        public final void onCallOfferReceipt(String from, String id, String callId, boolean calleeBadASN) {
            Log.i("xmpp/reader/on-call-offer-receipt from=" + from + " id=" + id + " callId=" + callId + " calleeBadASN=" + calleeBadASN);
            this.callback.onMessage(MessageFactory.offerReceipt(from, id, callId, calleeBadASN));
        }

        /**
         * Only logs; no Message is sent for stream debug info.
         */
        public final void onStreamDebug(String host, boolean reconnect, int size) {
            Log.i("xmpp/reader/read/stream/debug host=" + host + " reconnect=" + reconnect + " size=" + size);
        }

        /**
         * The log records only the blob's length, or "null" when it is absent. serial is forwarded
         * but not logged.
         */
        public final void onGetBizVnameCert(String jid, byte[] certBlob, long serial, int vlevel) {
            Log.i("xmpp/reader/on-get-biz-vname-cert jid=" + jid + " certBlob=[" + (certBlob != null ? Integer.valueOf(certBlob.length) : "null") + "] vlevel=" + vlevel);
            this.callback.onMessage(MessageFactory.certBlobMessage(jid, certBlob, serial, vlevel));
        }

        /**
         * map.size() is read for the log, so a null map throws before anything is forwarded.
         */
        public final void onDirtyTable(Map<String, String> map) {
            Log.i("onDirty/table size:" + map.size());
            this.callback.onMessage(MessageFactory.privacySettings(map));
        }

        /**
         * set.size() is read for the log, so the set must be non-null.
         */
        public final void onBlocklist(Set<Jid> set) {
            Log.i("xmpp/reader/read/blocklist " + set.size());
            this.callback.onMessage(MessageFactory.contactSetMessage(set));
        }

        /**
         * The flag is forwarded as a single boolean Message.
         */
        public final void onConnectionActive(boolean active) {
            Log.i("xmpp/reader/read/connectionactive/set " + active);
            this.callback.onMessage(MessageFactory.flagMessage(active));
        }

        /**
         * Both booleans are forwarded together in the order received.
         */
        public final void onGetTwoFactorAuthResponse(boolean code, boolean email) {
            Log.i("xmpp/reader/on-get-two-factor-auth-response code=" + code + " email" + email);
            this.callback.onMessage(MessageFactory.emailVerification(code, email));
        }

        /**
         * As in onGetBizVnameCert, the log shows only the blob's length or "null".
         */
        public final void onCreateBizVnameCert(byte[] certBlob) {
            Log.i("xmpp/reader/on-create-biz-vname-cert certBlob=[" + (certBlob != null ? Integer.valueOf(certBlob.length) : "null") + "]");
            this.callback.onMessage(MessageFactory.certBlob(certBlob));
        }

        /**
         * LocaleUtils formats the locales for the log. The payload is forwarded but not logged.
         */
        public final void onGetBizLanguagePack(Locale[] requestLocales, Locale locale, String hash, String namespace, byte[] payload) {
            Log.i("xmpp/reader/on-get-biz-language-pack requested=" + LocaleUtils.localesToString(requestLocales) + " locale=" + LocaleUtils.localeToString(locale) + " hash=" + hash + " ns=" + namespace);
            this.callback.onMessage(MessageFactory.localeFetch(requestLocales, locale, hash, namespace, payload));
        }

        /**
         * The requested locales, hashes, namespace and code are forwarded even though only the
         * code is logged.
         */
        public final void onGetBizLanguagePackError(Locale[] requestLocales, String[] hashes, String namespace, int errorCode) {
            Log.i("xmpp/reader/on-get-biz-language-pack-error code=" + errorCode);
            this.callback.onMessage(MessageFactory.localeHashFetch(requestLocales, hashes, namespace, errorCode));
        }

        /**
         * Only logs at error level; no Message is sent.
         */
        public final void onQrDisconnectError(int i) {
            Log.e("xmpp/reader/read/on-qr-disconnect-error " + i);
        }

        /**
         * Both counts are forwarded together in one Message.
         */
        public final void onOfflineComplete(int count, int callMessageCount) {
            Log.i("xmpp/reader/read/offline-complete count=" + count + " callMessageCount=" + callMessageCount);
            this.callback.onMessage(MessageFactory.messageCounts(count, callMessageCount));
        }

        /**
         * The reason is forwarded but only the code is logged.
         */
        public final void onCreateBizVnameCertError(int errorCode, String errorReason) {
            Log.i("xmpp/reader/on-create-biz-vname-cert-error code=" + errorCode);
            this.callback.onMessage(MessageFactory.bizErrorReason(errorCode, errorReason));
        }

        /**
         * Ping responses go to callback.onPing with the raw value, not through a Message.
         */
        public final void onPingResponse(long timeNs) {
            Log.i("xmpp/reader/read/ping_response; timestamp=" + timeNs);
            this.callback.onPing(timeNs);
        }

        public final void onStreamError(ProtocolNode protocolNode) {
            // If there are children, only the first child's tag and data are logged and later
            // children are ignored. A null or empty child array logs the bare tag.
            ProtocolNode[] children = protocolNode.children;
            if (children == null || children.length <= 0) {
                Log.i("xmpp/reader/read/stream/error");
            } else {
                ProtocolNode firstChild = children[0];
                Log.i("xmpp/reader/read/stream/error " + firstChild.tag + " " + Arrays.toString(firstChild.data));
            }
            try {
                // Reads the "code" attribute with 0 passed as the default. If getInt throws
                // InvalidProtocolException, the exception is logged and no Message is sent, so the
                // callback hears nothing of this stream error.
                this.callback.onMessage(MessageFactory.serverErrorCode(protocolNode.getInt("code", 0)));
            } catch (InvalidProtocolException e) {
                Log.e(e);
            }
        }

        /**
         * The key is reduced to remoteJid and id, and the jid from the notification is added.
         */
        public final void onSyncNotifyRemove(StanzaKey stanzaKey, String jid) {
            Log.i("xmpp/reader/read/sync-notify-remove " + jid);
            this.callback.onMessage(MessageFactory.readReceipt(stanzaKey.remoteJid, stanzaKey.id, jid));
        }

        public final void onServerErrorReceivedByServer(ProtocolMessage.MessageKey messageKey) {
            Log.i("xmpp/reader/read/server-error-received-by-server " + messageKey);
            // Same shape as onPlaybackReceivedByServer, but sends status 12.
            this.callback.onMessage(MessageFactory.callStart(new MessageFactory.CallStartInfo(new String[]{messageKey.id}, messageKey.fromMe, StorageFormatter.toRawString(messageKey.remoteJid), null, 12, 0L, null)));
        }

        /**
         * The jid and error code are forwarded as received.
         */
        public final void onGetBizVnameCertError(String jid, int errorCode) {
            Log.i("xmpp/reader/on-get-biz-vname-cert-error jid=" + jid + " code=" + errorCode);
            this.callback.onMessage(MessageFactory.verifiedNameError(jid, errorCode));
        }

        /**
         * The id, error and reason are forwarded although the log carries only the tag.
         */
        public final void onRecvPaymentCountrySpecificError(String id, int error, String reason) {
            Log.i("xmpp/reader/on-recv-payment-country-specific-error");
            this.callback.onMessage(MessageFactory.paymentErrorReason(id, error, reason));
        }

        /**
         * The jid and profile are forwarded together; only the jid is logged.
         */
        public final void onSetBizProfile(String jid, BusinessProfileData profile) {
            Log.i("xmpp/reader/on-set-biz-profile jid=" + jid);
            this.callback.onMessage(MessageFactory.bizProfileUpdate(jid, profile));
        }

        /**
         * The jid and push name go out in one Message.
         */
        public final void onPresenceUnsubscribe(String jid, String pushName) {
            Log.i("xmpp/reader/read/presence/unsubscribe " + jid + " " + pushName);
            this.callback.onMessage(MessageFactory.pushNameUpdate(jid, pushName));
        }

        /**
         * A corrupt offer ack is forwarded through preAcceptReceipt with only from, id and callId.
         */
        public final void onCallOfferAckCorrupt(String from, String id, String callId) {
            Log.i("xmpp/reader/on-call-offer-ack-corrupt from=" + from + " id=" + id + " callId=" + callId);
            this.callback.onMessage(MessageFactory.preAcceptReceipt(from, id, callId));
        }

        /**
         * The key is reduced to remoteJid and id, plus the jid, like onSyncNotifyRemove but built
         * with deliveryReceipt.
         */
        public final void onSyncNotifyUpdate(StanzaKey stanzaKey, String jid) {
            Log.i("xmpp/reader/read/sync-notify-update " + jid);
            this.callback.onMessage(MessageFactory.deliveryReceipt(stanzaKey.remoteJid, stanzaKey.id, jid));
        }

        /**
         * The id and status are forwarded; only the status is logged.
         */
        public final void onRecvPaymentCancelRequestResponse(String id, int status) {
            Log.i("xmpp/reader/on-recv-payment-cancel-request-response: status: " + status);
            this.callback.onMessage(MessageFactory.paymentStatus(id, status));
        }

        public final void onCallOfferAcceptReceipt(String from, String id, String callId) {
            Log.i("xmpp/reader/on-call-offer-accept-receipt from=" + from + " id=" + id + " callId=" + callId);
            this.callback.onMessage(MessageFactory.callReceipt(from, id, callId));
        }

        /**
         * Message.obtain(null, 0, 91, i) puts 91 in arg1 and the error code i in arg2, with what
         * 0, no obj and no target Handler.
         */
        public final void onCapabilityError(int i) {
            Log.i("xmpp/reader/on-capability-error");
            // capability error forwarded with message type 91
            this.callback.onMessage(Message.obtain(null, 0, 91, i));
        }

        /**
         * The key is reduced to remoteJid and id, and ref is added.
         */
        public final void onQrPing(StanzaKey stanzaKey, String ref) {
            Log.i("xmpp/reader/read/on-qr-ping " + stanzaKey.id + " " + ref);
            this.callback.onMessage(MessageFactory.webRef(stanzaKey.remoteJid, stanzaKey.id, ref));
        }

        /**
         * Unlike onChatStateComposing, there is no media value to map; only jid and author are
         * forwarded.
         */
        public final void onComposePaused(String jid, String author) {
            Log.i("xmpp/reader/read/compose/paused " + jid + " " + author);
            this.callback.onMessage(MessageFactory.statusRemoved(jid, author));
        }

        public final void onCallOfferRejectReceipt(String from, String id, String callId) {
            Log.i("xmpp/reader/on-call-offer-reject-receipt from=" + from + " id=" + id + " callId=" + callId);
            this.callback.onMessage(MessageFactory.rejectReceipt(from, id, callId));
        }

        /**
         * Only the error code is forwarded.
         */
        public final void onGetBizProfileError(int errorCode) {
            Log.i("xmpp/reader/on-get-biz-profile-error code=" + errorCode);
            this.callback.onMessage(MessageFactory.bizProfileError(errorCode));
        }

        /**
         * Acks skip MessageFactory and go straight to callback.onAck with the whole key.
         */
        public final void onAck(StanzaKey stanzaKey) {
            Log.i("xmpp/reader/on-ack; stanzaKey=" + stanzaKey);
            this.callback.onAck(stanzaKey);
        }

        /**
         * This and the call ack handlers below each forward only from and id, each through its own
         * MessageFactory method.
         */
        public final void onCallRekeyAck(String from, String id) {
            Log.i("xmpp/reader/on-call-rekey-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.groupUpdateAck(from, id));
        }

        /**
         * Only the error code is forwarded.
         */
        public final void onCreateBusinessCatalogError(int errorCode) {
            Log.i("xmpp/reader/on-create-business-catalog-error:" + errorCode);
            this.callback.onMessage(MessageFactory.catalogFetchError(errorCode));
        }

        /**
         * This handler, onAuthNotification and onLocationKeyDenyNotification each forward the
         * whole key and nothing else.
         */
        public final void onMediaRetryNotification(StanzaKey stanzaKey) {
            Log.i("xmpp/reader/on-media-retry-notification; stanzaKey=" + stanzaKey);
            this.callback.onMessage(MessageFactory.stanzaRetry(stanzaKey));
        }

        public final void onCallFlowControlAck(String from, String id) {
            Log.i("xmpp/reader/on-call-flow-control-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.flowControlAck(from, id));
        }

        public final void onAuthNotification(StanzaKey stanzaKey) {
            Log.i("xmpp/reader/on-auth-notification; stanzaKey=" + stanzaKey);
            this.callback.onMessage(MessageFactory.stanzaKeyNotice(stanzaKey));
        }

        public final void onCallPeerStateAck(String from, String id) {
            Log.i("xmpp/reader/on-call-peer-state-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.batteryAck(from, id));
        }

        public final void onLocationKeyDenyNotification(StanzaKey stanzaKey) {
            Log.i("xmpp/reader/on-location-key-deny-notification stanzaKey: " + stanzaKey);
            this.callback.onMessage(MessageFactory.stanzaOnlyMessage(stanzaKey));
        }

        public final void onCallOfferAcceptAck(String from, String id) {
            Log.i("xmpp/reader/on-call-offer-accept-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.acceptAck(from, id));
        }

        public final void onCallOfferPreacceptAck(String from, String id) {
            Log.i("xmpp/reader/on-call-offer-preaccept-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.preAcceptAck(from, id));
        }

        public final void onCallOfferRejectAck(String from, String id) {
            Log.i("xmpp/reader/on-call-offer-reject-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.rejectAck(from, id));
        }

        public final void onCallTerminateAck(String from, String id) {
            Log.i("xmpp/reader/on-call-terminate-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.terminateAck(from, id));
        }

        public final void onCallTransportAck(String from, String id) {
            Log.i("xmpp/reader/on-call-transport-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.transportAck(from, id));
        }

        public final void onCallRelayLatencyAck(String from, String id) {
            Log.i("xmpp/reader/on-call-relay-latency-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.relayLatencyAck(from, id));
        }

        public final void onCallRelayElectionAck(String from, String id) {
            Log.i("xmpp/reader/on-call-relay-election-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.relayElectionAck(from, id));
        }

        public final void onCallInterruptionAck(String from, String id) {
            Log.i("xmpp/reader/on-call-interruption-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.notifyAck(from, id));
        }

        public final void onCallMuteAck(String from, String id) {
            Log.i("xmpp/reader/on-call-mute-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.muteAck(from, id));
        }

    }

    /**
     * Every event in this file reaches one of these six methods. run calls onError and onLogout on
     * whatever thread executes it, which is the reader thread once start() has been called.
     */
    public interface ReaderCallback {
        /**
         * Receives most events, each as a Message built by MessageFactory or, for two handlers, by
         * Message.obtain.
         */
        void onMessage(Message message);
        /**
         * Receives the raw value from onPingResponse.
         */
        void onPing(long timeNs);
        /**
         * Called after any read failure; for unexpected throwables, the failure is rethrown after
         * this returns.
         */
        void onError();
        /**
         * Called only when readNext returns false without throwing.
         */
        void onLogout();
        /**
         * Receives the id and node from onIqResponse, without a Message wrapper.
         */
        void onIqResponse(String id, ProtocolNode protocolNode);
        /**
         * Receives the whole stanza key from onAck.
         */
        void onAck(StanzaKey stanzaKey);
    }
}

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

/**
 * Thread that keeps calling protocolReader.readNext until the stream ends, then reports the
 * outcome to the callback: onLogout on a normal end, onError otherwise.
 */
public final class XmppReaderThread extends Thread {

    private final ReaderCallback callback;
    private final ProtocolReader protocolReader;

    public XmppReaderThread(ReaderCallback readerCallback, ProtocolReader protocolReader) {
        // The thread is named "ReaderThread" so it can be told apart in thread dumps and logs.
        super("ReaderThread");
        this.callback = readerCallback;
        this.protocolReader = protocolReader;
    }

    @Override
    public final void run() {
        // The labeled block splits three outcomes. If the loop ends normally, control falls
        // through to the logout path. A read or protocol failure breaks out to the error path
        // below the block. Any other throwable is reported and then rethrown.
        readLoop:
        {
            // This outer try only sees unchecked exceptions and errors, because both checked
            // exceptions are caught inside. Java's precise rethrow therefore lets run() rethrow
            // the throwable without a throws clause.
            try {
                // The only normal way out is readNext returning false, which leads to onLogout. A
                // stream whose first readNext returns false still counts as a logout.
                try {
                    // read stanzas until the reader reports the end of the stream
                    while (protocolReader.readNext()) {
                    }
                } catch (IOException iOException) {
                    Log.i("xmpp/reader/io-error", iOException);
                    // This leaves the labeled block and skips the logout calls, so a read failure
                    // reports onError once and never onLogout.
                    break readLoop;
                } catch (InvalidProtocolException invalidProtocolException) {
                    // Logs the buffered stanza text carried by the exception, then the exception
                    // itself on the next line.
                    Log.i("xmpp/reader/corrupt-stream-error/stanza " + invalidProtocolException.bufString);
                    Log.i("xmpp/reader/corrupt-stream-error", invalidProtocolException);
                    break readLoop;
                }
            } catch (Throwable throwable) {
                Log.i("xmpp/reader/error");
                // onError runs before the rethrow so the callback hears of the failure even though
                // the thread then ends with the throwable. The onLogout path below is skipped.
                callback.onError();
                throw throwable;
            }
            // Reached only when readNext returned false; no error is reported on this path.
            Log.i("xmpp/reader/logout");
            callback.onLogout();
            return;
        }
        // Reached only through break readLoop from the two checked-exception handlers.
        Log.i("xmpp/reader/error");
        callback.onError();
    }

    /**
     * Each handler writes one log line and forwards the event to callback, mostly as a Message
     * built by MessageFactory. Pings, IQ responses and acks use their own callback methods, and a
     * few error and debug handlers only log.
     */
    public final static class ReaderEventDispatcher {

        public final ReaderCallback callback;

        public ReaderEventDispatcher(ReaderCallback readerCallback) {
            this.callback = readerCallback;
        }

        /**
         * Static, so the dispatcher is passed in explicitly. stanzaKey must be non-null because
         * its remoteJid and participant are read for both the log and the message.
         */
        public static void statusUpdateFromTargets(final ReaderEventDispatcher ReaderEventDispatcher, final StanzaKey stanzaKey, final String s, final int n, final List list) {
            Log.i("xmpp/reader/read/status-update-from-targets id = " + s + "; remoteJid = " + stanzaKey.remoteJid + "; paricipant = " + stanzaKey.participant + "; status = " + n + "; targetTimestampPairList = " + list);
            ReaderEventDispatcher.callback.onMessage(MessageFactory.groupCallRequest(new MessageFactory.GroupCallRequest(s, stanzaKey.remoteJid, n, list, stanzaKey)));
        }

        /**
         * Same shape as statusUpdateFromTargets, but for a set of ids that share one status and
         * one timestamp. The second CallStartInfo argument is always true here; it is the slot
         * that onPlaybackReceivedByServer fills with messageKey.fromMe.
         */
        public static void statusUpdateFromTarget(final ReaderEventDispatcher ReaderEventDispatcher, final StanzaKey stanzaKey, final String[] array, final int n, final long n2) {
            Log.i("xmpp/reader/read/status-update-from-target ids = " + Arrays.toString(array) + "; remoteJid = " + stanzaKey.remoteJid + "; paricipant = " + stanzaKey.participant + "; status = " + n + "; timestamp = " + n2);
            ReaderEventDispatcher.callback.onMessage(MessageFactory.callStart(new MessageFactory.CallStartInfo(array, true, stanzaKey.remoteJid, stanzaKey.participant, n, n2, stanzaKey)));
        }

        /**
         * Only logs; nothing is forwarded to the callback.
         */
        public final void onQrDenyError(final int i, final int j) {
            Log.e("xmpp/reader/read/on-qr-deny-error " + i + " " + j);
        }

        /**
         * Only logs; nothing is forwarded to the callback.
         */
        public final void onQrConvoSeenError(final int i, final Jid jid) {
            Log.e("xmpp/reader/read/on-qr-convo-seen-error " + i + " " + jid);
        }

        public final void onSetBizVnameCertError(final int i, final String str) {
            Log.w("xmpp/reader/on-set-biz-vname-cert-error code: " + i + ", reason: " + str);
            this.callback.onMessage(MessageFactory.errorReason(i, str));
        }

        public final void onEditBusinessProductError(int n, List<CatalogProduct> list) {
            Log.i("xmpp/reader/on-edit-business-product-error");
            this.callback.onMessage(MessageFactory.catalogError(n, list));
        }

        public final void onCallOfferAck(CallOfferAck offerAck) {
            Log.i("xmpp/reader/read/on-call-offer-ack " + offerAck);
            this.callback.onMessage(MessageFactory.callOfferAck(offerAck));
        }

        public final void onCallOffer(CallOffer callOffer) {
            Log.i("xmpp/reader/on-call-offer " + callOffer);
            this.callback.onMessage(MessageFactory.callOffer(callOffer));
        }

        /**
         * incomingMessage must be non-null; describe() is called on it for the log.
         */
        public final void onIncomingMessage(IncomingMessage incomingMessage) {
            // This is the difference between the local clock in milliseconds and the message's
            // timestamp, used only in the log. For example, 1,000,500 minus 1,000,000 logs 500.
            // The variable holds this difference, not a point in time.
            long timestamp = System.currentTimeMillis() - incomingMessage.timestamp;
            // A null or empty participant is logged as "none"; the message itself is forwarded
            // unchanged.
            Object object = StorageFormatter.isNullOrEmpty(incomingMessage.participant) ? "none" : incomingMessage.participant;
            Log.i(new StringBuilder().append("xmpp/reader/read/message ").append(incomingMessage.from).append(
                    " ").append(incomingMessage.id).append(" ").append(object).append(" ").append(
                    timestamp).append(" ").append(incomingMessage.type).append(" ").append(incomingMessage.describe()).toString());
            this.callback.onMessage(MessageFactory.protocolMessage(incomingMessage));
        }

        public final void onXmppRecv(ProtocolNode protocolNode) {
            Log.i("xmpp/reader/on-xmpp-recv type=189");
            // raw stanza forwarded with message type 189
            this.callback.onMessage(Message.obtain(null, 0, 189, 0, protocolNode));
        }

        public final void onQrQueryConversations(StanzaKey stanzaKey, int n, ParticipantsResult ParticipantsResult) {
            Log.i("xmpp/reader/read/on-qr-query-conversations " + stanzaKey.id);
            this.callback.onMessage(MessageFactory.participantsResultWithCount(stanzaKey.remoteJid, stanzaKey.id, n, ParticipantsResult));
        }

        public final void onLocationDisabledNotification(StanzaKey jidHash, long n) {
            Log.i("xmpp/reader/on-location-disabled-notification stanzaKey= " + jidHash + "; sequenceNumber=" + n);
            this.callback.onMessage(MessageFactory.stanzaTime(jidHash, n));
        }

        public final void onSyncNotifyDoFullSync(StanzaKey stanzaKey, long n, long sequenceNumber) {
            Log.i("xmpp/reader/read/sync-notify-do-full-sync; stanzaKey=" + stanzaKey + "; beforeTimestamp=" + n + "; afterTimestamp=" + sequenceNumber);
            this.callback.onMessage(MessageFactory.timeRange(stanzaKey, n, sequenceNumber));
        }

        /**
         * rawData is forwarded but not logged.
         */
        public final void onGdpr(StanzaKey stanzaKey, long timestamp, byte[] rawData, long expiration) {
            Log.i("xmpp/reader/read/gdpr " + stanzaKey + " time:" + timestamp + " expiration:" + expiration);
            this.callback.onMessage(MessageFactory.expiringData(stanzaKey, timestamp, rawData, expiration));
        }

        /**
         * paymentTransaction must be non-null because its id is read for the log.
         */
        public final void onPaymentTransactionUpdate(StanzaKey stanzaKey, PaymentTransaction paymentTransaction) {
            Log.i("xmpp/reader/on-recv-payment-transaction-update: stanzaKey:" + stanzaKey + " paymentTransactionInfo id:" + paymentTransaction.id);
            this.callback.onMessage(MessageFactory.paymentTransaction(stanzaKey, paymentTransaction));
        }

        /**
         * Like the other QR handlers, this forwards remoteJid and id taken from the key, not the
         * key itself.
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

        public final void onCallOfferAccept(StanzaKey stanzaKey, CallAccept callAcceptInfo, long epochTimeMillis, String peerPlatform, String peerAppVersion) {
            Log.i("xmpp/reader/on-call-offer-accept stanzaKey=" + stanzaKey + " " + callAcceptInfo + " epochTimeMillis=" + epochTimeMillis + " peerPlatform=" + peerPlatform + " peerAppVersion=");
            this.callback.onMessage(MessageFactory.callAccept(stanzaKey, callAcceptInfo, epochTimeMillis, peerPlatform, peerAppVersion));
        }

        public final void onLocationKeyNotification(StanzaKey jidHash, MessageNode locationUpdate, int retryCount) {
            Log.i("xmpp/reader/on-location-key-notification stanzaKey: " + jidHash);
            this.callback.onMessage(MessageFactory.nodeRetry(jidHash, locationUpdate, retryCount));
        }

        /**
         * Forwards only stanzaKey.id together with the jid string; the key's remoteJid and
         * participant are not passed on.
         */
        public final void onStatusDelete(StanzaKey stanzaKey, String s) {
            Log.i("xmpp/reader/read/status-delete jid=" + s);
            this.callback.onMessage(MessageFactory.messageJid(stanzaKey.id, s));
        }

        public final void onCallNotifyMessage(StanzaKey stanzaKey, String str, int n) {
            Log.i("xmpp/reader/on-call-notify-message stanzaKey=" + stanzaKey + " callId=" + str + " batteryState=" + n);
            this.callback.onMessage(MessageFactory.batteryState(stanzaKey, str, n));
        }

        public final void onCallFlowControl(StanzaKey stanzaKey, String callId, int transactionId, int n, int n2, int n3) {
            Log.i("xmpp/reader/read/on-call-flow-control stanzaKey=" + stanzaKey + " callId=" + callId + " transactionId=" + transactionId);
            this.callback.onMessage(MessageFactory.videoFlowControl(stanzaKey, callId, transactionId, n, n2, n3));
        }

        public final void onCallVideoChanged(StanzaKey stanzaKey, String str, long n, byte b, byte b2, int n2, int n3, String str2, String str3, byte b3, final String s, final VoipOptions VoipOptions, final byte[] array, final boolean b4) {
            Log.i("xmpp/reader/on-call-video-changed stanzaKey=" + stanzaKey + " callId=" + str + " epochTimeMillis=" + n + " videoState=" + b + " videoOrientation=" + b2 + "screenWidth=" + n2 + " screenHeight=" + n3 + " codecType=" + str2 + " supportedCodecFlags=" + b3 + " voipSettingsType=" + s);
            this.callback.onMessage(MessageFactory.callOfferDetails(stanzaKey, str, n, b, b2, n2, n3, str2, str3, b3, s, VoipOptions, array, b4));
        }

        public final void onStatusUpdate(StanzaKey stanzaKey, String str, long n, String str2) {
            Log.i("xmpp/reader/read/status-update jid=" + str + " timestamp=" + n);
            this.callback.onMessage(MessageFactory.messageStatus(stanzaKey.id, str, n, str2));
        }

        public final void onCallOfferPreAccept(StanzaKey stanzaKey, String str, long n, String str2, int n2, String str3, String str4, byte b, int n3, int n4, byte b2, int n5, byte[] array) {
            Log.i("xmpp/reader/on-call-offer-pre-accept stanzaKey=" + stanzaKey + " callId=" + str + " epochTimeMillis=" + n + " encoding=" + str2 + " rate=" + n2 + " videoEncoding=" + str3 + " videoOrientation=" + b);
            this.callback.onMessage(MessageFactory.callPreAccept(stanzaKey, str, n, str2, n2, str3, str4, b, n3, n4, b2, n5, array));
        }

        public final void onCallRelayElection(StanzaKey jidHash, String str, long n, byte[] array, int n2) {
            Log.i("xmpp/reader/on-call-relay-election stanzaKey=" + jidHash + " callId=" + str + " epochTimeMillis=" + n + " endpoint=" + Arrays.toString(array) + " latenciy=" + n2);
            this.callback.onMessage(MessageFactory.relayElection(jidHash, str, n, array, n2));
        }

        public final void onCallRelayLatency(StanzaKey stanzaKey, String s, long n, byte[][] array, int[] array2, int[] array3, int n2) {
            Log.i("xmpp/reader/on-call-relay-latency stanzaKey=" + stanzaKey + " callId=" + s + " epochTimeMillis=" + n + " endpoints=" + Arrays.deepToString(array) + " latencies=" + Arrays.toString(array2) + " relayTransactionId=" + n2);
            this.callback.onMessage(MessageFactory.relayLatency(stanzaKey, s, n, array, array2, array3, n2));
        }

        public final void onCallTransport(StanzaKey stanzaKey, String s, long n, byte[][] array, int[] array2, boolean[] array3, int n2) {
            Log.i("xmpp/reader/on-call-transport stanzaKey=" + stanzaKey + " callId=" + s + " epochTimeMillis=" + n + " endpoints=" + Arrays.deepToString(array) + " endpointPriorities=" + Arrays.toString(array2) + " endpointEnablePortPredicting=" + Arrays.toString(array3) + " netMedium=" + n2);
            this.callback.onMessage(MessageFactory.callTransport(stanzaKey, s, n, array, array2, array3, n2));
        }

        public final void onCallTerminate(StanzaKey stanzaKey, String str, String str2, long n, String str3, long n2) {
            Log.i("xmpp/reader/on-call-terminate stanzaKey=" + stanzaKey + " callId=" + str2 + " epochTimeMillis=" + n + " reason=" + str3 + " duration=" + n2);
            this.callback.onMessage(MessageFactory.callTerminate(stanzaKey, str, str2, n, str3, n2));
        }

        public final void onCallOfferReject(StanzaKey stanzaKey, String str, String str2, long n, String str3, byte[] array, int n2) {
            Log.i("xmpp/reader/on-call-offer-reject stanzaKey=" + stanzaKey + " callId=" + str2 + " epochTimeMillis=" + n + " reason=" + str3 + " registration=" + Arrays.toString(array) + " retryCount=" + n2);
            this.callback.onMessage(MessageFactory.callReject(stanzaKey, str, str2, n, str3, array, n2));
        }

        public final void onCallGroupInfo(StanzaKey stanzaKey, String s, String s2, ServerProvidedConf callGroupRef, CallGroupInfo callGroupInfo) {
            Log.i("xmpp/reader/read/on-call-group-info stanzaKey=" + stanzaKey + " callId=" + s2 + " " + callGroupRef + " callGroupInfo=" + callGroupInfo);
            this.callback.onMessage(MessageFactory.callGroupInfo(stanzaKey, s, s2, callGroupRef, callGroupInfo));
        }

        public final void onFinalLocationUpdate(StanzaKey stanzaKey, String s, String s2, MessageNode locationUpdate, int n, long n2) {
            Log.i("xmpp/reader/on-final-location-update stanzaKey: " + stanzaKey + "; contextJid=" + s + "; msgId=" + s2 + "; retryCount=" + n + "; cachedTime=" + n2);
            this.callback.onMessage(MessageFactory.cachedMessageRetry(stanzaKey, s, s2, locationUpdate, n, n2));
        }

        public final void onCallRekey(StanzaKey stanzaKey, String str, String str2, byte[] array, byte b, int n, byte[] array2, byte b2) {
            Log.i("xmpp/reader/read/on-call-rekey stanzaKey=" + stanzaKey + " callId=" + str2 + " transactionId=" + n + " retry=" + b2);
            this.callback.onMessage(MessageFactory.callEncRekey(stanzaKey, str, str2, array, b, n, array2, b2));
        }

        public final void onFinalLiveLocationRetry(StanzaKey stanzaKey, String s, String s2, byte[] array, int n) {
            Log.i("xmpp/reader/on-final-live=location-retry stanzaKey: " + stanzaKey + "; contextJid=" + s + "; msgId=" + s2 + "; retryCount=" + n);
            this.callback.onMessage(MessageFactory.registrationRetry(stanzaKey, s, s2, array, n));
        }

        public final void onCallRekeyRetry(StanzaKey stanzaKey, String str, byte[] array, byte b) {
            Log.i("xmpp/reader/read/on-call-rekey stanzaKey=" + stanzaKey + " callId=" + str + " retry=" + b);
            this.callback.onMessage(MessageFactory.callEncRekeyRetry(stanzaKey, str, array, b));
        }

        public final void onSyncNotifyAdd(StanzaKey stanzaKey, byte[] array) {
            Log.i("xmpp/reader/read/sync-notify-add; stanzaKey=" + stanzaKey + "; jidHash=" + Arrays.toString(array));
            this.callback.onMessage(MessageFactory.jidHashRequest(stanzaKey, array));
        }

        public final void onLocationKeyRetryNotification(StanzaKey stanzaKey, byte[] array, int n) {
            Log.i("xmpp/reader/on-location-key-retry-notification stanzaKey: " + stanzaKey);
            this.callback.onMessage(MessageFactory.hashRetry(stanzaKey, array, n));
        }

        /**
         * Uses the same log tag as onSyncNotifyAdd; only the forwarded message carries the flags.
         */
        public final void onSyncNotifyAddWithContact(StanzaKey stanzaKey, byte[] array, SyncFlags syncFlags) {
            Log.i("xmpp/reader/read/sync-notify-add; stanzaKey=" + stanzaKey + "; jidHash=" + Arrays.toString(array));
            this.callback.onMessage(MessageFactory.contactSyncResult(stanzaKey, array, syncFlags));
        }

        /**
         * Sends one server-error message per id, then a single ack for the whole stanza after the
         * loop. An empty array still sends the ack, so the ack never depends on the number of ids.
         */
        public final void onServerErrorForTargets(StanzaKey stanzaKey, String[] from) {
            for (final String s : from) {
                Log.i("xmpp/reader/read/server-error-for-target remote_jid = " + stanzaKey.remoteJid + "; id = " + s + "; participant = " + stanzaKey.participant);
                this.callback.onMessage(MessageFactory.played(s, stanzaKey.remoteJid, stanzaKey.participant));
            }
            this.callback.onMessage(MessageFactory.stanzaAck(stanzaKey));
        }


        /**
         * callIncomingStanza.node must be non-null; its tag becomes part of the log tag.
         */
        public final void onCallIncomingStanza(CallEvent callIncomingStanza) {
            Log.i("xmpp/reader/on-call-incoming-stanza-" + callIncomingStanza.node.getTag() + " from=" + callIncomingStanza.from + " callId=" + callIncomingStanza.callId);
            this.callback.onMessage(MessageFactory.callEvent(callIncomingStanza));
        }

        public final void onPlaybackReceivedByServer(ProtocolMessage.MessageKey messageKey) {
            Log.i("xmpp/reader/read/playback-received-by-server " + messageKey);
            // Forwarded as a target status update with status 10, timestamp 0 and no participant
            // or stanza key. These fill the slots where statusUpdateFromTarget passes received
            // values.
            this.callback.onMessage(MessageFactory.callStart(new MessageFactory.CallStartInfo(new String[]{messageKey.id}, messageKey.fromMe, StorageFormatter.toRawString(messageKey.remoteJid), null, 10, 0L, null)));
        }

        public final void onReadReceiptReceivedByServer(ProtocolMessage.MessageKey messageKey, String s) {
            Log.i("xmpp/reader/read/read-receipt-received-by-server " + messageKey + " " + s);
            this.callback.onMessage(MessageFactory.messageKeyMessage(messageKey));
        }

        public final void onMessageError(ProtocolMessage.MessageKey messageKey, String s, int n, String s2) {
            Log.i("xmpp/reader/read/message-error; key=" + messageKey + "; participant=" + s + "; code=" + n + "; phash=" + s2);
            this.callback.onMessage(MessageFactory.messageKeyInfo(messageKey, s, n, s2));
        }

        public final void onMessageReceivedByServer(ProtocolMessage.MessageKey messageKey, String s, String s2, int n, long n2) {
            Log.i("xmpp/reader/read/message-received-by-server; key=" + messageKey + "; participant=" + s + "; serverParticipantHash=" + s2 + "; recipientCount=" + n + "; timestamp=" + n2);
            this.callback.onMessage(MessageFactory.participantReceipt(messageKey, s, s2, n, n2));
        }

        public final void onProfilePhotoError(Jid jid, int n) {
            Log.i("xmpp/reader/read/profilephotoerror " + jid + " code:" + n);
            this.callback.onMessage(MessageFactory.profilePhotoError(jid, n));
        }

        public final void onProfilePhotoReceived(Jid jid, String str, URL url, byte[] array, String str2) {
            // The try covers both the log and the parse, so a non-numeric id skips only the
            // forward. By then the log line has already been written.
            try {
                Log.i(new StringBuilder().append("xmpp/reader/read/profilephotoreceived ").append(jid).append(" id:").append(str).append(" type:").append(str2).append("has_url:").append(url != null).append(" has_data:").append(array != null).toString());
                int n;
                // A missing id is forwarded as -1 rather than being dropped.
                if (str == null) {
                    n = -1;
                }
                else {
                    n = Integer.parseInt(str);
                }
                this.callback.onMessage(MessageFactory.profilePhoto(jid, n, url, array, str2));
            }
            catch (NumberFormatException ex) {
                // a non-numeric photo id drops the event
            }
        }

        public final void onSonarUrl(String url) {
            Log.i("xmpp/reader/read/sonar/url = " + url);
            callback.onMessage(MessageFactory.textMessage(url));
        }

        public final void onQrSyncError(final String s, final int n) {
            Log.i("xmpp/reader/read/on-qr-sync-error " + n);
            this.callback.onMessage(MessageFactory.refCode(s, n));
        }

        public final void onRecvPaymentTosResponse(final String s, final int n, final int n2, final int n3, final int n4) {
            Log.i("xmpp/reader/on-recv-payment-tos-response: accept: " + n2 + " outage: " + n3 + " sandbox: " + n4);
            this.callback.onMessage(MessageFactory.paymentServiceStatus(s, n, n2, n3, n4));
        }

        public final void onSendPaymentMethodError(String s, int n, int n2, String s2) {
            Log.i("xmpp/reader/on-send-payment-method-error: " + s + ": " + n);
            this.callback.onMessage(MessageFactory.paymentError(s, n, n2, s2));
        }

        public final void onRecvPaymentTransactionsError(String s, int n, String s2) {
            Log.i("xmpp/reader/on-recv-payment-transactions-error: " + s + ": 13");
            this.callback.onMessage(MessageFactory.paymentTransactionError(s, n, s2));
        }

        public final void onSendPaymentMethodResponse(String s, int n, ArrayList<PaymentMethod> arrayList) {
            Log.i("xmpp/reader/on-send-payment-method-response: " + s + ": " + n);
            this.callback.onMessage(MessageFactory.paymentMethods(s, n, arrayList));
        }

        public final void onRecvPaymentTransactionsResponse(String s, int n, ArrayList<PaymentTransaction> arrayList, PageInfo PageInfo) {
            Log.i("xmpp/reader/on-recv-payment-transactions-response: " + s + ": " + n);
            this.callback.onMessage(MessageFactory.paymentTransactions(s, n, arrayList, PageInfo));
        }

        public final void onLocationUpdate(String jid, long j, MessageNode locationUpdate) {
            Log.i("xmpp/reader/on-location-update jid: " + jid);
            this.callback.onMessage(MessageFactory.cachedNode(jid, j, locationUpdate));
        }

        public final void onGetBizProfile(String str, BusinessProfileData BusinessProfileData) {
            Log.i("xmpp/reader/on-get-biz-profile jid=" + str);
            this.callback.onMessage(MessageFactory.bizProfile(str, BusinessProfileData));
        }

        /**
         * Delivered through callback.onIqResponse rather than onMessage, with the id and node
         * passed as they are.
         */
        public final void onIqResponse(String s, ProtocolNode protocolNode) {
            Log.i("xmpp/reader/on-iq-response; id=" + s);
            this.callback.onIqResponse(s, protocolNode);
        }

        public final void onPresenceAvailable(String str, String str2) {
            Log.i("xmpp/reader/read/presence/available " + str + " " + str2);
            this.callback.onMessage(MessageFactory.pushName(str, str2));
        }

        public final void onSendValidateBinResponse(String str, String str2, int n) {
            Log.i("xmpp/reader/on-send-validate-bin-response: " + str + ": 16");
            this.callback.onMessage(MessageFactory.paymentValidity(str, str2, n));
        }

        public final void onSetTwoFactorAuthError(String str, String str2, int n, String str3) {
            Log.w("xmpp/reader/on-set-two-factor-auth-error errorCode: " + n + " errorMessage: " + str3);
            this.callback.onMessage(MessageFactory.emailCodeError(str, str2, n, str3));
        }

        public final void onPresenceUnavailable(String str, String str2, long n) {
            Log.i("xmpp/reader/read/presence/unavailable " + str + " " + str2 + " " + n);
            this.callback.onMessage(MessageFactory.lastSeen(str, str2, n));
        }

        public final void onChatStateComposing(String str, String str2, String str3) {
            Log.i("xmpp/reader/read/compose/composing " + str + " " + str2 + " " + str3);
            // Only the exact string "audio" gives 1. Any other value, including null, gives 0.
            this.callback.onMessage(MessageFactory.statusMedia(str, str2, "audio".equals(str3) ? 1 : 0));
        }

        public final void onCallVideoChangedAck(String from, String id, String callId, String voipSettingsType, VoipOptions voipOptions, byte[] rawEncData, boolean encrypt) {
            Log.i("xmpp/reader/on-call-video-changed-ack from=" + from + " id=" + id + " callId=" + callId + " voipSettingsType=" + voipSettingsType);
            this.callback.onMessage(MessageFactory.voipSettings(from, id, callId, voipSettingsType, voipOptions, rawEncData, encrypt));
        }

        /**
         * Logs only the first and third strings; the rest are forwarded without being logged.
         */
        public final void onQrSyncSuccess(String s, String s2, String s3, String s4, String s5, String s6, boolean b, boolean b2) {
            Log.i("xmpp/reader/read/on-qr-sync-success " + s + " " + s3);
            this.callback.onMessage(MessageFactory.webLogin(s, s2, s3, s4, s5, s6, b, b2));
        }

        public final void onCallOfferReceipt(String from, String id, String callId, boolean calleeBadASN) {
            Log.i("xmpp/reader/on-call-offer-receipt from=" + from + " id=" + id + " callId=" + callId + " calleeBadASN=" + calleeBadASN);
            this.callback.onMessage(MessageFactory.offerReceipt(from, id, callId, calleeBadASN));
        }

        /**
         * Only logs; nothing is forwarded to the callback.
         */
        public final void onStreamDebug(String str, boolean z, int i) {
            Log.i("xmpp/reader/read/stream/debug host=" + str + " reconnect=" + z + " size=" + i);
        }

        /**
         * Logs only the certificate length, or "null", never its bytes.
         */
        public final void onGetBizVnameCert(String str, byte[] bArr, long j, int i) {
            Log.i("xmpp/reader/on-get-biz-vname-cert jid=" + str + " certBlob=[" + (bArr != null ? Integer.valueOf(bArr.length) : "null") + "] vlevel=" + i);
            this.callback.onMessage(MessageFactory.certBlobMessage(str, bArr, j, i));
        }

        /**
         * map must be non-null because its size is logged.
         */
        public final void onDirtyTable(Map<String, String> map) {
            Log.i("onDirty/table size:" + map.size());
            this.callback.onMessage(MessageFactory.privacySettings(map));
        }

        /**
         * set must be non-null because its size is logged.
         */
        public final void onBlocklist(Set<Jid> set) {
            Log.i("xmpp/reader/read/blocklist " + set.size());
            this.callback.onMessage(MessageFactory.contactSetMessage(set));
        }

        public final void onConnectionActive(boolean z) {
            Log.i("xmpp/reader/read/connectionactive/set " + z);
            this.callback.onMessage(MessageFactory.flagMessage(z));
        }

        public final void onGetTwoFactorAuthResponse(boolean z, boolean z2) {
            Log.i("xmpp/reader/on-get-two-factor-auth-response code=" + z + " email" + z2);
            this.callback.onMessage(MessageFactory.emailVerification(z, z2));
        }

        public final void onCreateBizVnameCert(byte[] bArr) {
            // Logs only the certificate length, or "null", never its bytes.
            Log.i("xmpp/reader/on-create-biz-vname-cert certBlob=[" + (bArr != null ? Integer.valueOf(bArr.length) : "null") + "]");
            this.callback.onMessage(MessageFactory.certBlob(bArr));
        }

        public final void onGetBizLanguagePack(Locale[] localeArr, Locale locale, String str, String str2, byte[] bArr) {
            Log.i("xmpp/reader/on-get-biz-language-pack requested=" + LocaleUtils.localesToString(localeArr) + " locale=" + LocaleUtils.localeToString(locale) + " hash=" + str + " ns=" + str2);
            this.callback.onMessage(MessageFactory.localeFetch(localeArr, locale, str, str2, bArr));
        }

        public final void onGetBizLanguagePackError(Locale[] localeArr, String[] strArr, String str, int i) {
            Log.i("xmpp/reader/on-get-biz-language-pack-error code=" + i);
            this.callback.onMessage(MessageFactory.localeHashFetch(localeArr, strArr, str, i));
        }

        /**
         * Only logs; nothing is forwarded to the callback.
         */
        public final void onQrDisconnectError(int i) {
            Log.e("xmpp/reader/read/on-qr-disconnect-error " + i);
        }

        public final void onOfflineComplete(int i, int i2) {
            Log.i("xmpp/reader/read/offline-complete count=" + i + " callMessageCount=" + i2);
            this.callback.onMessage(MessageFactory.messageCounts(i, i2));
        }

        public final void onCreateBizVnameCertError(int i, String str) {
            Log.i("xmpp/reader/on-create-biz-vname-cert-error code=" + i);
            this.callback.onMessage(MessageFactory.bizErrorReason(i, str));
        }

        /**
         * Passes the value straight to onPing; no Message is built.
         */
        public final void onPingResponse(long timeNs) {
            Log.i("xmpp/reader/read/ping_response; timestamp=" + timeNs);
            this.callback.onPing(timeNs);
        }

        public final void onStreamError(ProtocolNode protocolNode) {
            // children may be null or empty, and then only the bare tag is logged. Otherwise only
            // the first child's tag and data are logged.
            ProtocolNode[] protocolNodeArr = protocolNode.children;
            if (protocolNodeArr == null || protocolNodeArr.length <= 0) {
                Log.i("xmpp/reader/read/stream/error");
            } else {
                ProtocolNode protocolNode2 = protocolNodeArr[0];
                Log.i("xmpp/reader/read/stream/error " + protocolNode2.tag + " " + Arrays.toString(protocolNode2.data));
            }
            try {
                // A missing code attribute is forwarded as 0. If getInt throws, the exception is
                // logged and no stream-error message is sent.
                this.callback.onMessage(MessageFactory.serverErrorCode(protocolNode.getInt("code", 0)));
            } catch (InvalidProtocolException e) {
                Log.e(e);
            }
        }

        public final void onSyncNotifyRemove(StanzaKey stanzaKey, String str) {
            Log.i("xmpp/reader/read/sync-notify-remove " + str);
            this.callback.onMessage(MessageFactory.readReceipt(stanzaKey.remoteJid, stanzaKey.id, str));
        }

        public final void onServerErrorReceivedByServer(ProtocolMessage.MessageKey messageKey) {
            Log.i("xmpp/reader/read/server-error-received-by-server " + messageKey);
            // Built the same way as in onPlaybackReceivedByServer, but with status 12.
            this.callback.onMessage(MessageFactory.callStart(new MessageFactory.CallStartInfo(new String[]{messageKey.id}, messageKey.fromMe, StorageFormatter.toRawString(messageKey.remoteJid), null, 12, 0L, null)));
        }

        public final void onGetBizVnameCertError(String str, int i) {
            Log.i("xmpp/reader/on-get-biz-vname-cert-error jid=" + str + " code=" + i);
            this.callback.onMessage(MessageFactory.verifiedNameError(str, i));
        }

        public final void onRecvPaymentCountrySpecificError(String str, int i, String str2) {
            Log.i("xmpp/reader/on-recv-payment-country-specific-error");
            this.callback.onMessage(MessageFactory.paymentErrorReason(str, i, str2));
        }

        public final void onSetBizProfile(String str, BusinessProfileData BusinessProfileData) {
            Log.i("xmpp/reader/on-set-biz-profile jid=" + str);
            this.callback.onMessage(MessageFactory.bizProfileUpdate(str, BusinessProfileData));
        }

        public final void onPresenceUnsubscribe(String str, String str2) {
            Log.i("xmpp/reader/read/presence/unsubscribe " + str + " " + str2);
            this.callback.onMessage(MessageFactory.pushNameUpdate(str, str2));
        }

        public final void onCallOfferAckCorrupt(String from, String id, String callId) {
            Log.i("xmpp/reader/on-call-offer-ack-corrupt from=" + from + " id=" + id + " callId=" + callId);
            this.callback.onMessage(MessageFactory.preAcceptReceipt(from, id, callId));
        }

        public final void onSyncNotifyUpdate(StanzaKey stanzaKey, String str) {
            Log.i("xmpp/reader/read/sync-notify-update " + str);
            this.callback.onMessage(MessageFactory.deliveryReceipt(stanzaKey.remoteJid, stanzaKey.id, str));
        }

        public final void onRecvPaymentCancelRequestResponse(String str, int i) {
            Log.i("xmpp/reader/on-recv-payment-cancel-request-response: status: " + i);
            this.callback.onMessage(MessageFactory.paymentStatus(str, i));
        }

        public final void onCallOfferAcceptReceipt(String from, String id, String callId) {
            Log.i("xmpp/reader/on-call-offer-accept-receipt from=" + from + " id=" + id + " callId=" + callId);
            this.callback.onMessage(MessageFactory.callReceipt(from, id, callId));
        }

        public final void onCapabilityError(int i) {
            Log.i("xmpp/reader/on-capability-error");
            // capability error forwarded with message type 91
            this.callback.onMessage(Message.obtain(null, 0, 91, i));
        }

        public final void onQrPing(StanzaKey stanzaKey, String str) {
            Log.i("xmpp/reader/read/on-qr-ping " + stanzaKey.id + " " + str);
            this.callback.onMessage(MessageFactory.webRef(stanzaKey.remoteJid, stanzaKey.id, str));
        }

        public final void onComposePaused(String str, String str2) {
            Log.i("xmpp/reader/read/compose/paused " + str + " " + str2);
            this.callback.onMessage(MessageFactory.statusRemoved(str, str2));
        }

        public final void onCallOfferRejectReceipt(String from, String id, String callId) {
            Log.i("xmpp/reader/on-call-offer-reject-receipt from=" + from + " id=" + id + " callId=" + callId);
            this.callback.onMessage(MessageFactory.rejectReceipt(from, id, callId));
        }

        public final void onGetBizProfileError(int i) {
            Log.i("xmpp/reader/on-get-biz-profile-error code=" + i);
            this.callback.onMessage(MessageFactory.bizProfileError(i));
        }

        /**
         * Delivered through callback.onAck, not as a Message.
         */
        public final void onAck(StanzaKey stanzaKey) {
            Log.i("xmpp/reader/on-ack; stanzaKey=" + stanzaKey);
            this.callback.onAck(stanzaKey);
        }

        public final void onCallRekeyAck(String from, String id) {
            Log.i("xmpp/reader/on-call-rekey-ack from=" + from + " id=" + id);
            this.callback.onMessage(MessageFactory.groupUpdateAck(from, id));
        }

        public final void onCreateBusinessCatalogError(int i) {
            Log.i("xmpp/reader/on-create-business-catalog-error:" + i);
            this.callback.onMessage(MessageFactory.catalogFetchError(i));
        }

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
     * run() ends by calling onLogout on a normal end of stream or onError on a failure. The other
     * methods are called from ReaderEventDispatcher.
     */
    public interface ReaderCallback {
        void onMessage(Message message);
        void onPing(long timeNs);
        void onError();
        void onLogout();
        void onIqResponse(String s, ProtocolNode protocolNode);
        void onAck(StanzaKey stanzaKey);
    }
}

/*
 * Packs app events into android.os.Message objects and unpacks them again. Each builder puts an
 * event code in arg1 and sets what to 0 and the target handler to null. The payload goes either in
 * obj (a Bundle, a holder class from the bottom of the file, or a plain object) or in the lazily
 * created getData() bundle. Some builders fill both. dispatchMessage turns general events into
 * calls on RecvMessageListener or PaymentsMessageHandler, or hands unknown codes to the registered
 * listeners; dispatchCallMessage turns call-signalling codes into CallMessageCallback calls.
 * Builders and dispatchers are linked only by the numeric codes and bundle keys, so any change to
 * a builder's layout must be matched in the case that reads that code.
 */
package com.lanvedor.messaging;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.BizProfileRunnable;
import com.lanvedor.JidDataRunnable;
import com.lanvedor.JidItemsRunnable;
import com.lanvedor.RecvMessageListener;
import com.lanvedor.SettingsPrivacy;
import com.lanvedor.VnameCheckRunnable;
import com.lanvedor.biz.BizListItem;
import com.lanvedor.biz.VnameInfo;
import com.lanvedor.biz.catalog.CatalogProduct;
import com.lanvedor.contact.sync.ContactSyncRequest;
import com.lanvedor.data.BizProduct;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.payments.PageInfo;
import com.lanvedor.data.payments.CountryData;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.keys.IdentityKeys;
import com.lanvedor.payments.PaymentsMessageHandler;
import com.lanvedor.protocol.BlockListResult;
import com.lanvedor.protocol.CallAccept;
import com.lanvedor.protocol.CallEvent;
import com.lanvedor.protocol.CallGroupInfo;
import com.lanvedor.protocol.CallOffer;
import com.lanvedor.protocol.CallOfferAck;
import com.lanvedor.protocol.GroupResult;
import com.lanvedor.protocol.MessageNode;
import com.lanvedor.protocol.ParticipantsResult;
import com.lanvedor.protocol.PictureResult;
import com.lanvedor.protocol.PrivacyResult;
import com.lanvedor.protocol.ProfileResult;
import com.lanvedor.protocol.ProtocolItem;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolRequest;
import com.lanvedor.protocol.ServerProvidedConf;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.protocol.StatusResult;
import com.lanvedor.protocol.VoipOptions;
import com.lanvedor.protocol.iq.ListResult;
import com.lanvedor.protocol.iq.SubscriptionResult;
import com.lanvedor.statusads.StatusAd;
import com.lanvedor.threading.BackgroundThreads;
import com.lanvedor.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every builder here passes 0 as arg2 except profilePhotoError, which carries its error code
 * there; dispatch code must read arg1 for the event and check arg2 only for code 11 (and 91, whose
 * builder is not in this class).
 */
public final class MessageFactory {
    /**
     * One shared JidFactory instance; the dispatch methods use it to rebuild Jid objects from the
     * raw strings the builders stored, since the bundles hold jids as plain strings.
     */
    private static final JidFactory jidFactory = JidFactory.getInstance();

    /**
     * Code 15 is routed through dispatchCallMessage, which casts obj to a Bundle for every code
     * but 192, so this bundle must be the obj and not getData(); an empty getData() would leave
     * obj null and the cast would hand back null.
     */
    public static Message messageCounts(int messageCount, int callMessageCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageCount", messageCount);
        bundle.putInt("callMessageCount", callMessageCount);
        return Message.obtain(null, 0, 15, 0, bundle);
    }

    /**
     * The config map rides in obj while the scalar fields go into getData(), which creates an
     * empty Bundle on first call. Code 174 has no case in dispatchMessage, so it reaches the
     * registered MessageListeners through the default branch.
     */
    public static Message configRefresh(int version, int protocolVersion, String configHash, String configKey,
                                        long refreshIntervalMs, Map<String, String> config) {
        Message msg = Message.obtain(null, 0, 174, 0, config);
        Bundle b = msg.getData();
        b.putInt("version", version);
        b.putInt("protocolVersion", protocolVersion);
        b.putString("configHash", configHash);
        b.putString("configKey", configKey);
        b.putLong("refreshIntervalMs", refreshIntervalMs);
        return msg;
    }

    /**
     * The four-argument obtain leaves obj null, so the error fields live only in getData();
     * dispatchMessage case 112 reads them from getData() to match.
     */
    public static Message errorReason(int errorCode, String errorReason) {
        Message msg = Message.obtain(null, 0, 112, 0);
        Bundle b = msg.getData();
        b.putInt("errorCode", errorCode);
        b.putString("errorReason", errorReason);
        return msg;
    }

    /**
     * The product list is the obj and the error code sits in getData(); dispatchMessage case 165
     * reads errorCode from getData() and passes it to onEditBizProductError.
     */
    public static Message catalogError(int errorCode, List<CatalogProduct> catalog) {
        Message msg = Message.obtain(null, 0, 165, 0, catalog);
        msg.getData().putInt("errorCode", errorCode);
        return msg;
    }

    /**
     * Code 67: everything is wrapped in a SessionKeyRequest. dispatchMessage case 67 unpacks it
     * into onSessionKeys and hands the callback on to that method instead of running it, unlike
     * code 66.
     */
    public static Message blobCallback(int type, byte[] data, String jid, byte[] identity, byte[] registration,
                                       Runnable callback) {
        return Message.obtain(null, 0, 67, 0, new SessionKeyRequest(type, data, jid, identity, registration, callback));
    }

    /**
     * Code 4 has no dispatchMessage case, so the timestamp in getData() is read by whichever
     * MessageListener handles code 4.
     */
    public static Message timestampMessage(long timestamp) {
        Message m = Message.obtain(null, 0, 4, 0);
        m.getData().putLong("timestamp", timestamp);
        return m;
    }

    /**
     * The StanzaKey goes in obj and the three VnameInfo strings go in getData(); dispatchMessage
     * case 122 reads both slots. A null info throws NullPointerException here, before any message
     * is returned.
     */
    public static Message vnameCheck(VnameInfo info, StanzaKey stanzaKey) {
        Message m = Message.obtain(null, 0, 122, 0, stanzaKey);
        Bundle b = m.getData();
        b.putString("jid", info.jid);
        b.putString("vname", info.vname);
        b.putString("fromTo", info.fromTo);
        return m;
    }

    /**
     * Code 164: dispatchMessage casts obj straight to BizProduct and passes it to
     * catalogManager.onProductEdited.
     */
    public static Message bizProductEdit(BizProduct product) {
        return Message.obtain(null, 0, 164, 0, product);
    }

    /**
     * Code 1 with the CallStartInfo holder as obj; there is no dispatchMessage case for it, so it
     * goes to the registered listeners.
     */
    public static Message callStart(CallStartInfo callStartInfo) {
        return Message.obtain(null, 0, 1, 0, callStartInfo);
    }

    public static Message groupCallRequest(GroupCallRequest groupCallRequest) {
        return Message.obtain(null, 0, 191, 0, groupCallRequest);
    }

    public static Message keyExchangeRequest(KeyExchangeRequest keyExchangeRequest) {
        return Message.obtain(null, 0, 2, 0, keyExchangeRequest);
    }

    /**
     * Stores the ack's id as a separate string next to the parcelable ack; dispatchCallMessage
     * case 47 takes the ack back out under "offerAck".
     */
    public static Message callOfferAck(CallOfferAck ack) {
        Bundle bundle = new Bundle();
        bundle.putString("id", ack.id);
        bundle.putParcelable("offerAck", ack);
        return Message.obtain(null, 0, 47, 0, bundle);
    }

    public static Message callOffer(CallOffer offer) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("offer", offer);
        return Message.obtain(null, 0, 46, 0, bundle);
    }

    /**
     * The request object becomes obj under code 0; no dispatchMessage case handles 0, so the
     * default branch forwards it.
     */
    public static Message protocolRequest(ProtocolRequest request) {
        return Message.obtain(null, 0, 0, 0, request);
    }

    public static Message stanzaKeyMessage(StanzaKey stanzaKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        return Message.obtain(null, 0, 68, 0, bundle);
    }

    public static Message remainingPreKeys(StanzaKey stanzaKey, int remainingPreKeys) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putInt("remainingPreKeys", remainingPreKeys);
        return Message.obtain(null, 0, 79, 0, bundle);
    }

    /**
     * Code 120: the key and time travel together in a StanzaTime holder instead of a bundle, so a
     * reader must cast obj rather than look up keys.
     */
    public static Message stanzaTime(StanzaKey stanzaKey, long time) {
        return Message.obtain(null, 0, 120, 0, new StanzaTime(stanzaKey, time));
    }

    /**
     * Each getData() call returns the same bundle, created on the first call, so all three values
     * end up together. dispatchMessage case 22 reads them from getData(), not from obj.
     */
    public static Message timeRange(StanzaKey stanzaKey, long before, long after) {
        Message message = Message.obtain(null, 0, 22, 0);
        message.getData().putLong("before", before);
        message.getData().putLong("after", after);
        message.getData().putParcelable("stanzaKey", stanzaKey);
        return message;
    }

    /**
     * Code 145 puts the bundle in obj; dispatchMessage case 145 casts obj to Bundle and calls
     * onJidChanged with the old and new jid strings.
     */
    public static Message jidChanged(StanzaKey stanzaKey, long timestamp, String oldJid, String newJid) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putLong("timestamp", timestamp);
        bundle.putString("oldJid", oldJid);
        bundle.putString("newJid", newJid);
        return Message.obtain(null, 0, 145, 0, bundle);
    }

    /**
     * Code 160 carries the payload bytes and both timestamps in a Bundle in obj; case 160 passes
     * them in the same order to onExpiringData.
     */
    public static Message expiringData(StanzaKey stanzaKey, long timestamp, byte[] data, long expirationTimestamp) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putLong("timestamp", timestamp);
        bundle.putByteArray("data", data);
        bundle.putLong("expirationTimestamp", expirationTimestamp);
        return Message.obtain(null, 0, 160, 0, bundle);
    }

    /**
     * Code 133 has no case in dispatchMessage, although its neighbours 130 to 142 do, so this
     * message goes to the registered listeners and not to PaymentsMessageHandler.
     */
    public static Message paymentTransaction(StanzaKey stanzaKey, PaymentTransaction transactionInfo) {
        Message message = Message.obtain(null, 0, 133, 0);
        Bundle data = message.getData();
        data.putParcelable("stanzaKey", stanzaKey);
        data.putParcelable("paymentTransactionInfo", transactionInfo);
        return message;
    }

    /**
     * The raw stanza node is obj and the StanzaKey is in getData(); dispatchMessage case 190 reads
     * both and passes them to onPaymentMethodUpdate.
     */
    public static Message paymentStanza(StanzaKey stanzaKey, ProtocolNode stanza) {
        Message message = Message.obtain(null, 0, 190, 0, stanza);
        message.getData().putParcelable("stanzaKey", stanzaKey);
        return message;
    }

    /**
     * Code 49 for dispatchCallMessage; the case passes the key, accept, platform and app version
     * to onAccept, and epochTimeMillis is stored in the bundle with them.
     */
    public static Message callAccept(StanzaKey stanzaKey, CallAccept accept, long epochTimeMillis, String peerPlatform,
                                     String peerAppVersion) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putParcelable("accept", accept);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putString("peerPlatform", peerPlatform);
        bundle.putString("peerAppVersion", peerAppVersion);
        return Message.obtain(null, 0, 49, 0, bundle);
    }

    /**
     * Code 114 wraps its three values in a NodeRetry holder; dispatchMessage has no case for it,
     * so the default branch forwards it.
     */
    public static Message nodeRetry(StanzaKey stanzaKey, MessageNode node, int retryCount) {
        return Message.obtain(null, 0, 114, 0, new NodeRetry(stanzaKey, node, retryCount));
    }

    /**
     * The MessageKey is obj while the StanzaKey and the int array of tags sit in getData(); code 3
     * has no dispatchMessage case, so a listener must read both slots.
     */
    public static Message unknownTags(StanzaKey stanzaKey, ProtocolMessage.MessageKey messageKey, int[] unknownTags) {
        Message message = Message.obtain(null, 0, 3, 0, messageKey);
        message.getData().putParcelable("stanzaKey", stanzaKey);
        message.getData().putIntArray("unknownTags", unknownTags);
        return message;
    }

    /**
     * The StanzaKey is split into its remoteJid and id strings under "from" and "id" instead of
     * being stored as a Parcelable, so a null stanzaKey throws NullPointerException here. The
     * sender goes under "jid".
     */
    public static Message stanzaSender(StanzaKey stanzaKey, String sender) {
        Bundle data = new Bundle();
        data.putString("from", stanzaKey.remoteJid);
        data.putString("id", stanzaKey.id);
        data.putString("jid", sender);
        return Message.obtain(null, 0, 146, 0, data);
    }

    /**
     * Code 113 goes through dispatchCallMessage, which reads the three values out of the obj
     * bundle into onBatteryState.
     */
    public static Message batteryState(StanzaKey stanzaKey, String callId, int batteryState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putInt("batteryState", batteryState);
        return Message.obtain(null, 0, 113, 0, bundle);
    }

    /**
     * Code 154: the four ints go in the same order they are read back in dispatchCallMessage case
     * 154 for onFlowControl (transactionId, bitrate, width, fps).
     */
    public static Message videoFlowControl(StanzaKey stanzaKey, String callId, int transactionId, int bitrate,
                                           int width, int fps) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putInt("transactionId", transactionId);
        bundle.putInt("bitrate", bitrate);
        bundle.putInt("width", width);
        bundle.putInt("fps", fps);
        return Message.obtain(null, 0, 154, 0, bundle);
    }

    /**
     * All policy thresholds are stored in getData() under their parameter names; code 187 has no
     * dispatchMessage case, so the registered listeners read them.
     */
    public static Message statusPolicy(StanzaKey stanzaKey, String policyName, int requestMinMedia,
                                       int requestMinStatuses, int requestMinTimeGap,
                                       int requestMinTimeGapEmptyResponse, int displayMinMedia,
                                       int displayMinStatuses, int displayMinMediaTotal,
                                       int displayMinStatusesTotal) {
        Message message = Message.obtain(null, 0, 187, 0);
        Bundle data = message.getData();
        data.putParcelable("stanzaKey", stanzaKey);
        data.putString("policyName", policyName);
        data.putInt("requestMinMedia", requestMinMedia);
        data.putInt("requestMinStatuses", requestMinStatuses);
        data.putInt("requestMinTimeGap", requestMinTimeGap);
        data.putInt("requestMinTimeGapEmptyResponse", requestMinTimeGapEmptyResponse);
        data.putInt("displayMinMedia", displayMinMedia);
        data.putInt("displayMinStatuses", displayMinStatuses);
        data.putInt("displayMinMediaTotal", displayMinMediaTotal);
        data.putInt("displayMinStatusesTotal", displayMinStatusesTotal);
        return message;
    }

    /**
     * The byte parameters are stored with putByte and read back with getByte in
     * dispatchCallMessage case 100; reading them with getInt would find no int under those keys
     * and give the default 0.
     */
    public static Message callOfferDetails(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte videoState,
                                           byte videoOrientation, int screenWidth, int screenHeight, String codecType,
                                           String vidDecoderCapabilityStr, byte supportedCodecFlags,
                                           String voipSettingsType, VoipOptions options, byte[] voipParams,
                                           boolean isVoipParamUncompressed) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putByte("videoState", videoState);
        bundle.putByte("videoOrientation", videoOrientation);
        bundle.putInt("screenWidth", screenWidth);
        bundle.putInt("screenHeight", screenHeight);
        bundle.putString("codecType", codecType);
        bundle.putString("vidDecoderCapabilityStr", vidDecoderCapabilityStr);
        bundle.putByte("supportedCodecFlags", supportedCodecFlags);
        bundle.putString("voipSettingsType", voipSettingsType);
        bundle.putParcelable("voipOptions", options);
        bundle.putByteArray("voipParams", voipParams);
        bundle.putBoolean("isVoipParamUncompressed", isVoipParamUncompressed);
        return Message.obtain(null, 0, 100, 0, bundle);
    }

    /**
     * Code 95 for dispatchCallMessage, which reads back every field here except epochTimeMillis
     * and passes them to onPreAccept in the same order.
     */
    public static Message callPreAccept(StanzaKey stanzaKey, String callId, long epochTimeMillis, String encoding,
                                        int rate, String videoEncoding, String vidDecoderCapabilityStr,
                                        byte videoOrientation, int screenWidth, int screenHeight,
                                        byte e2eKeyGenVersion, int capabilityVer, byte[] capabilityBitMask) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putString("encoding", encoding);
        bundle.putInt("rate", rate);
        bundle.putString("videoEncoding", videoEncoding);
        bundle.putString("vidDecoderCapabilityStr", vidDecoderCapabilityStr);
        bundle.putByte("videoOrientation", videoOrientation);
        bundle.putInt("screenWidth", screenWidth);
        bundle.putInt("screenHeight", screenHeight);
        bundle.putByte("e2eKeyGenVersion", e2eKeyGenVersion);
        bundle.putInt("capabilityVer", capabilityVer);
        bundle.putByteArray("capabilityBitMask", capabilityBitMask);
        return Message.obtain(null, 0, 95, 0, bundle);
    }

    /**
     * Code 61 carries a single relay endpoint as byte[]; for several endpoints see relayLatency,
     * which needs a two-dimensional array.
     */
    public static Message relayElection(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte[] endpoint,
                                        int latency) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putByteArray("endpoint", endpoint);
        bundle.putInt("latency", latency);
        return Message.obtain(null, 0, 61, 0, bundle);
    }

    /**
     * Bundle has no putter for byte[][], so the endpoints go in with putSerializable (Java arrays
     * are Serializable). dispatchCallMessage case 59 reads them back through
     * StorageFormatter.getByteArrays with the same key.
     */
    public static Message relayLatency(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte[][] endpoints,
                                       int[] latencies, int[] priorities, int relayTransactionId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putSerializable("endpoints", endpoints);
        bundle.putIntArray("latencies", latencies);
        bundle.putIntArray("priorities", priorities);
        bundle.putInt("relayTransactionId", relayTransactionId);
        return Message.obtain(null, 0, 59, 0, bundle);
    }

    /**
     * Like relayLatency, the endpoint array goes in as a Serializable; the matching priority and
     * port-prediction arrays go in through the typed array putters, and case 57 reads all three
     * back.
     */
    public static Message callTransport(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte[][] endpoints,
                                        int[] endpointPriorities, boolean[] endpointEnablePortPredicting,
                                        int netMedium) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putSerializable("endpoints", endpoints);
        bundle.putIntArray("endpointPriorities", endpointPriorities);
        bundle.putBooleanArray("endpointEnablePortPredicting", endpointEnablePortPredicting);
        bundle.putInt("netMedium", netMedium);
        return Message.obtain(null, 0, 57, 0, bundle);
    }

    /**
     * Code 55: the creator jid is stored as a string and turned back into a Jid by jidFactory in
     * dispatchCallMessage before onTerminate is called.
     */
    public static Message callTerminate(StanzaKey stanzaKey, String callCreatorJid, String callId,
                                        long epochTimeMillis, String reason, long duration) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callCreatorJid", callCreatorJid);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putString("reason", reason);
        bundle.putLong("duration", duration);
        return Message.obtain(null, 0, 55, 0, bundle);
    }

    /**
     * Code 52: dispatchCallMessage case 52 passes reason, registration bytes and retryCount to
     * onReject after rebuilding the creator Jid.
     */
    public static Message callReject(StanzaKey stanzaKey, String callCreatorJid, String callId, long epochTimeMillis,
                                     String reason, byte[] registration, int retryCount) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callCreatorJid", callCreatorJid);
        bundle.putString("callId", callId);
        bundle.putLong("epochTimeMillis", epochTimeMillis);
        bundle.putString("reason", reason);
        bundle.putByteArray("registration", registration);
        bundle.putInt("retryCount", retryCount);
        return Message.obtain(null, 0, 52, 0, bundle);
    }

    /**
     * Both ServerProvidedConf and CallGroupInfo are stored as Parcelables; dispatchCallMessage
     * sets the bundle's class loader before reading them.
     */
    public static Message callGroupInfo(StanzaKey stanzaKey, String callCreatorJid, String callId,
                                        ServerProvidedConf serverProvidedConf, CallGroupInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callCreatorJid", callCreatorJid);
        bundle.putString("callId", callId);
        bundle.putParcelable("serverProvidedConf", serverProvidedConf);
        bundle.putParcelable("callGroupInfo", info);
        return Message.obtain(null, 0, 148, 0, bundle);
    }

    /**
     * The MessageNode is obj, since it is put in no bundle here, while the ids, retry count and
     * cache time are in getData(); code 170 has no dispatchMessage case.
     */
    public static Message cachedMessageRetry(StanzaKey stanzaKey, String contextJid, String msgId, MessageNode node,
                                             int retryCount, long cachedTime) {
        Message message = Message.obtain(null, 0, 170, 0, node);
        Bundle data = message.getData();
        data.putParcelable("stanzaKey", stanzaKey);
        data.putString("contextJid", contextJid);
        data.putString("msgId", msgId);
        data.putInt("retryCount", retryCount);
        data.putLong("cachedTime", cachedTime);
        return message;
    }

    /**
     * Code 149: the retry byte and e2eKeyGenVersion are stored with putByte, and case 149 reads
     * them with getByte before calling onEncRekey.
     */
    public static Message callEncRekey(StanzaKey stanzaKey, String callCreatorJid, String callId, byte[] callKeys,
                                       byte e2eKeyGenVersion, int transactionId, byte[] registrationId, byte retry) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callCreatorJid", callCreatorJid);
        bundle.putString("callId", callId);
        bundle.putByteArray("callKeys", callKeys);
        bundle.putByte("e2eKeyGenVersion", e2eKeyGenVersion);
        bundle.putInt("transactionId", transactionId);
        bundle.putByteArray("registrationId", registrationId);
        bundle.putByte("retry", retry);
        return Message.obtain(null, 0, 149, 0, bundle);
    }

    /**
     * Code 172 uses only getData(); obj stays null. There is no dispatchMessage case, so the
     * registered listeners handle it.
     */
    public static Message registrationRetry(StanzaKey stanzaKey, String contextJid, String msgId,
                                            byte[] registrationId, int retryCount) {
        Message message = Message.obtain(null, 0, 172, 0);
        Bundle data = message.getData();
        data.putParcelable("stanzaKey", stanzaKey);
        data.putString("contextJid", contextJid);
        data.putString("msgId", msgId);
        data.putByteArray("registrationId", registrationId);
        data.putInt("retryCount", retryCount);
        return message;
    }

    /**
     * Code 161 stores the key, the jid string and the invite flag in getData(); dispatchMessage
     * forwards it through the default branch.
     */
    public static Message groupInvite(StanzaKey stanzaKey, String jid, boolean invite) {
        Message message = Message.obtain(null, 0, 161, 0);
        Bundle data = message.getData();
        data.putParcelable("stanzaKey", stanzaKey);
        data.putString("jid", jid);
        data.putBoolean("invite", invite);
        return message;
    }

    /**
     * Code 150: the shorter retry variant of callEncRekey, without call keys or creator; case 150
     * reads all four values.
     */
    public static Message callEncRekeyRetry(StanzaKey stanzaKey, String callId, byte[] registrationId, byte retry) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("callId", callId);
        bundle.putByteArray("registrationId", registrationId);
        bundle.putByte("retry", retry);
        return Message.obtain(null, 0, 150, 0, bundle);
    }

    /**
     * Code 129 puts its bundle in obj, whereas certBlobMessage (code 109) writes the same cert
     * fields into getData(); dispatchMessage reads obj for 129 and getData() for 109, so the two
     * must not be swapped.
     */
    public static Message verifiedNameNotification(StanzaKey stanzaKey, String jid, byte[] certBlob, long serial,
                                                   int vlevel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putString("jid", jid);
        bundle.putByteArray("certBlob", certBlob);
        bundle.putLong("serial", serial);
        bundle.putInt("vlevel", vlevel);
        return Message.obtain(null, 0, 129, 0, bundle);
    }

    /**
     * A Pair holds both values with no bundle; dispatchMessage case 93 casts first to StanzaKey
     * and second to List.
     */
    public static Message stanzaItems(StanzaKey stanzaKey, List<ProtocolItem> items) {
        return Message.obtain(null, 0, 93, 0, Pair.create(stanzaKey, items));
    }

    /**
     * Code 25 puts its bundle in obj; case 25 casts obj to Bundle and calls onJidHashRequest with
     * the key and the hash bytes.
     */
    public static Message jidHashRequest(StanzaKey stanzaKey, byte[] jidHash) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        bundle.putByteArray("jidHash", jidHash);
        return Message.obtain(null, 0, 25, 0, bundle);
    }

    /**
     * Code 115 uses a HashRetry holder; with no dispatchMessage case it is forwarded to the
     * registered listeners.
     */
    public static Message hashRetry(StanzaKey stanzaKey, byte[] hash, int retryCount) {
        return Message.obtain(null, 0, 115, 0, new HashRetry(stanzaKey, hash, retryCount));
    }

    /**
     * The sync flags object is obj and the key and hash are in getData(); dispatchMessage case 24
     * reads both slots for onContactSyncResult.
     */
    public static Message contactSyncResult(StanzaKey stanzaKey, byte[] jidHash,
                                            ContactSyncRequest.SyncFlags syncFlags) {
        Message message = Message.obtain(null, 0, 24, 0, syncFlags);
        Bundle data = message.getData();
        data.putParcelable("stanzaKey", stanzaKey);
        data.putByteArray("jidHash", jidHash);
        return message;
    }

    /**
     * Package-private; code 192 is the one code for which dispatchCallMessage does not cast obj to
     * Bundle, because obj here is the CallEvent itself.
     */
    static Message callEvent(CallEvent event) {
        return Message.obtain(null, 0, 192, 0, event);
    }

    /**
     * The remote jid is converted to its raw string with StorageFormatter.toRawString; the
     * underscored keys "msgid" and "remote_jid" match those used by participantReceipt and played.
     */
    public static Message messageKeyMessage(ProtocolMessage.MessageKey key) {
        Bundle bundle = new Bundle();
        bundle.putString("msgid", key.id);
        bundle.putString("remote_jid", StorageFormatter.toRawString(key.remoteJid));
        return Message.obtain(null, 0, 86, 0, bundle);
    }

    /**
     * Code 16 wraps its values in a MessageKeyInfo holder and is handled by the registered
     * listeners through the default branch.
     */
    public static Message messageKeyInfo(ProtocolMessage.MessageKey key, String participant, int count, String extra) {
        return Message.obtain(null, 0, 16, 0, new MessageKeyInfo(key, participant, count, extra));
    }

    /**
     * Each getData() call returns the same lazily created bundle, so all six fields end up in one
     * place; code 19 has no dispatchMessage case.
     */
    public static Message participantReceipt(ProtocolMessage.MessageKey key, String participant,
                                             String serverParticipantHash, int count, long timestamp) {
        Message message = Message.obtain(null, 0, 19, 0);
        message.getData().putString("msgid", key.id);
        message.getData().putString("remote_jid", StorageFormatter.toRawString(key.remoteJid));
        message.getData().putString("participant", participant);
        message.getData().putString("serverParticipantHash", serverParticipantHash);
        message.getData().putInt("count", count);
        message.getData().putLong("timestamp", timestamp);
        return message;
    }

    /**
     * Code 104: dispatchMessage case 104 casts obj back to ProtocolMessage for onProtocolMessage.
     */
    public static Message protocolMessage(ProtocolMessage protocolMessage) {
        return Message.obtain(null, 0, 104, 0, protocolMessage);
    }

    /**
     * The one builder here that puts a value in arg2: the error code travels there, and
     * dispatchMessage case 11 reads arg2 with the Jid from obj.
     */
    public static Message profilePhotoError(Jid jid, int code) {
        return Message.obtain(null, 0, 11, code, jid);
    }

    /**
     * The type string becomes a numeric kind: "preview" gives 2, any other value, including null,
     * gives 1, since the equals call is made on the literal. For example, type "image" stores kind
     * 1.
     */
    public static Message profilePhoto(Jid jid, int id, URL url, byte[] data, String type) {
        return Message.obtain(null, 0, 9, 0, new ProfilePhotoInfo(jid, data, url, id, "preview".equals(type) ? 2 : 1));
    }

    /**
     * Code 92: dispatchMessage case 92 casts obj back to Exception and passes it to onError.
     */
    public static Message exceptionMessage(Exception exception) {
        return Message.obtain(null, 0, 92, 0, exception);
    }

    public static Message textMessage(String text) {
        return Message.obtain(null, 0, 101, 0, text);
    }

    /**
     * Code 29 puts ref and code in a Bundle in obj; the default branch forwards it.
     */
    public static Message refCode(String ref, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("ref", ref);
        bundle.putInt("code", code);
        return Message.obtain(null, 0, 29, 0, bundle);
    }

    /**
     * Code 140 writes into getData(), which is where dispatchMessage case 140 reads op, accept,
     * outage and sandbox for onRecvPaymentTosState.
     */
    public static Message paymentServiceStatus(String id, int op, int accept, int outage, int sandbox) {
        Message message = Message.obtain(null, 0, 140, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", op);
        data.putInt("accept", accept);
        data.putInt("outage", outage);
        data.putInt("sandbox", sandbox);
        return message;
    }

    /**
     * subtype is fixed at -1 here and in paymentTransactionError and paymentRequestError, so
     * onPaymentMethodOpError in case 132 always receives -1 for messages from these builders.
     */
    public static Message paymentError(String id, int op, int error, String reason) {
        Message message = Message.obtain(null, 0, 132, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", op);
        data.putInt("error", error);
        data.putInt("subtype", -1);
        data.putString("reason", reason);
        return message;
    }

    /**
     * op is fixed at 13 instead of being taken from the caller; case 138 passes id, error, subtype
     * -1 and reason to onRecvPaymentTransactionsError.
     */
    public static Message paymentTransactionError(String id, int error, String reason) {
        Message message = Message.obtain(null, 0, 138, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", 13);
        data.putInt("error", error);
        data.putInt("subtype", -1);
        data.putString("reason", reason);
        return message;
    }

    /**
     * Code 134: case 134 reads op, transId, status, ts and extra from getData() for
     * onRecvPaymentCashInOutResponse.
     */
    public static Message paymentTransactionUpdate(String id, int op, String transId, String status, long ts,
                                                   String extra) {
        Message message = Message.obtain(null, 0, 134, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", op);
        data.putString("transId", transId);
        data.putString("status", status);
        data.putLong("ts", ts);
        data.putString("extra", extra);
        return message;
    }

    /**
     * putParcelableArrayList needs an ArrayList, which is why the parameter is not a plain List;
     * case 131 reads the list back with getParcelableArrayList.
     */
    public static Message paymentMethods(String id, int op, ArrayList<PaymentMethod> methods) {
        Message message = Message.obtain(null, 0, 131, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", op);
        data.putParcelableArrayList("methods", methods);
        return message;
    }

    /**
     * Code 137: the page info goes in beside the list, and case 137 casts it back to PageInfo for
     * onRecvPaymentTransactionsSuccess.
     */
    public static Message paymentTransactions(String id, int op, ArrayList<PaymentTransaction> transactions,
                                              PageInfo pageInfo) {
        Message message = Message.obtain(null, 0, 137, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", op);
        data.putParcelableArrayList("transactions", transactions);
        data.putParcelable("pageInfo", pageInfo);
        return message;
    }

    /**
     * Code 117 wraps its values in a CachedNode holder; no dispatchMessage case handles it.
     */
    public static Message cachedNode(String jid, long timestamp, MessageNode node) {
        return Message.obtain(null, 0, 117, 0, new CachedNode(jid, timestamp, node));
    }

    /**
     * Code 125: the profile is obj and the jid string is in getData(); case 125 saves the profile
     * and then posts a BizProfileRunnable to the main thread.
     */
    public static Message bizProfile(String jid, BusinessProfileData profile) {
        Message message = Message.obtain(null, 0, 125, 0, profile);
        message.getData().putString("jid", jid);
        return message;
    }

    /**
     * Code 5, bundle in obj; case 5 turns "jid" into a Jid and calls onPushName.
     */
    public static Message pushName(String jid, String pushName) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putString("pushName", pushName);
        return Message.obtain(null, 0, 5, 0, bundle);
    }

    /**
     * author may be empty: dispatchMessage case 20 checks it with TextUtils.isEmpty and passes a
     * null author Jid when it is null or "".
     */
    public static Message statusMedia(String jid, String author, int media) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putString("author", author);
        bundle.putInt("media", media);
        return Message.obtain(null, 0, 20, 0, bundle);
    }

    /**
     * Code 30 differs from participantsResult (code 31) only in carrying a count; the IqResult
     * built by participantsResult keeps count at 0.
     */
    public static Message participantsResultWithCount(String from, String id, int count, ParticipantsResult result) {
        return Message.obtain(null, 0, 30, 0, new IqResult(from, id, count, result));
    }

    /**
     * Code 103: case 103 passes code, email, errorCode and errorMessage to onEmailCodeError.
     */
    public static Message emailCodeError(String code, String email, int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("email", email);
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        return Message.obtain(null, 0, 103, 0, bundle);
    }

    /**
     * Code 64: case 64 rebuilds the Jid and passes the push name and lastSeen value to onLastSeen.
     */
    public static Message lastSeen(String jid, String pushName, long lastSeen) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putString("pushName", pushName);
        bundle.putLong("lastSeen", lastSeen);
        return Message.obtain(null, 0, 64, 0, bundle);
    }

    /**
     * Code 13 has no dispatchMessage case; the registered listeners read the four fields from the
     * obj bundle.
     */
    public static Message messageStatus(String msgId, String jid, long timestamp, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("msgId", msgId);
        bundle.putString("jid", jid);
        bundle.putString("status", status);
        bundle.putLong("timestamp", timestamp);
        return Message.obtain(null, 0, 13, 0, bundle);
    }

    /**
     * The IqResult builders each fill one result field of an IqResult and use distinct codes (40,
     * 39, 32, 173, 34, 35, 31, 162, 171, 41, 33, 38); none has a dispatchMessage case, so a
     * listener learns from arg1 which field is set.
     */
    public static Message pictureResult(String from, String id, PictureResult result) {
        return Message.obtain(null, 0, 40, 0, new IqResult(from, id, result));
    }

    public static Message statusResult(String from, String id, StatusResult result) {
        return Message.obtain(null, 0, 39, 0, new IqResult(from, id, result));
    }

    public static Message groupResult(String from, String id, GroupResult result) {
        return Message.obtain(null, 0, 32, 0, new IqResult(from, id, result));
    }

    public static Message blockListResult(String from, String id, BlockListResult result) {
        return Message.obtain(null, 0, 173, 0, new IqResult(from, id, result));
    }

    public static Message profileResult(String from, String id, ProfileResult result) {
        return Message.obtain(null, 0, 34, 0, new IqResult(from, id, result));
    }

    public static Message privacyResult(String from, String id, PrivacyResult result) {
        return Message.obtain(null, 0, 35, 0, new IqResult(from, id, result));
    }

    public static Message participantsResult(String from, String id, ParticipantsResult result) {
        return Message.obtain(null, 0, 31, 0, new IqResult(from, id, result));
    }

    public static Message subscriptionResult(String from, String id, SubscriptionResult result) {
        return Message.obtain(null, 0, 162, 0, new IqResult(from, id, result));
    }

    public static Message listResult(String from, String id, ListResult result) {
        return Message.obtain(null, 0, 171, 0, new IqResult(from, id, result));
    }

    public static Message jidResult(String from, String id, Jid jid) {
        return Message.obtain(null, 0, 41, 0, new IqResult(from, id, jid));
    }

    /**
     * The code parameter is stored in IqResult.code, not in arg2, which stays 0.
     */
    public static Message jidMessageResult(String from, String id, Jid jid, ProtocolMessage.MessageKey messageKey,
                                           int code) {
        return Message.obtain(null, 0, 33, 0, new IqResult(from, id, jid, messageKey, code));
    }

    /**
     * Code 69 uses the same underscored keys as messageKeyMessage plus "played_jid"; it goes to
     * the registered listeners.
     */
    public static Message played(String msgId, String remoteJid, String playedJid) {
        Bundle bundle = new Bundle();
        bundle.putString("played_jid", playedJid);
        bundle.putString("msgid", msgId);
        bundle.putString("remote_jid", remoteJid);
        return Message.obtain(null, 0, 69, 0, bundle);
    }

    /**
     * Code 38: the IqResult gets the text and message key, and its other result fields stay null.
     */
    public static Message messageResult(String from, String id, String text, ProtocolMessage.MessageKey messageKey) {
        return Message.obtain(null, 0, 38, 0, new IqResult(from, id, text, messageKey));
    }

    /**
     * Code 151 for dispatchCallMessage, where "from" is turned back into a Jid before
     * onVoipSettings is called.
     */
    public static Message voipSettings(String from, String id, String callId, String voipSettingsType,
                                       VoipOptions options, byte[] voipParams, boolean isVoipParamUncompressed) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("callId", callId);
        bundle.putString("voipSettingsType", voipSettingsType);
        bundle.putParcelable("voipOptions", options);
        bundle.putByteArray("voipParams", voipParams);
        bundle.putBoolean("isVoipParamUncompressed", isVoipParamUncompressed);
        return Message.obtain(null, 0, 151, 0, bundle);
    }

    /**
     * Code 36 places all seven strings in a Bundle in obj; the default branch forwards it to the
     * registered listeners.
     */
    public static Message webToken(String from, String id, String ref, String browserId, String token, String type,
                                   String kind) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("ref", ref);
        bundle.putString("browserId", browserId);
        bundle.putString("token", token);
        bundle.putString("type", type);
        bundle.putString("kind", kind);
        return Message.obtain(null, 0, 36, 0, bundle);
    }

    /**
     * Code 28 carries the login fields and two flags in a Bundle in obj; the registered listeners
     * handle it.
     */
    public static Message webLogin(String ref, String secret, String browserId, String loginToken, String os,
                                   String browserType, boolean timeout, boolean fservice) {
        Bundle bundle = new Bundle();
        bundle.putString("ref", ref);
        bundle.putString("secret", secret);
        bundle.putString("browserId", browserId);
        bundle.putString("loginToken", loginToken);
        bundle.putString("os", os);
        bundle.putString("browserType", browserType);
        bundle.putBoolean("timeout", timeout);
        bundle.putBoolean("fservice", fservice);
        return Message.obtain(null, 0, 28, 0, bundle);
    }

    public static Message muteResult(String from, String id, String jid, boolean mute) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("jid", jid);
        bundle.putBoolean("mute", mute);
        return Message.obtain(null, 0, 118, 0, bundle);
    }

    /**
     * putStringArrayList needs an ArrayList, hence the parameter type; code 119 goes to the
     * registered listeners.
     */
    public static Message jidsResult(String from, String id, ArrayList<String> jids, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putStringArrayList("jids", jids);
        bundle.putString("type", type);
        return Message.obtain(null, 0, 119, 0, bundle);
    }

    /**
     * Code 44 keeps the clearTokens flag, ts and hmac beside the ref and browser id; it has no
     * dispatchMessage case.
     */
    public static Message webSessionClear(String from, String id, boolean clearTokens, String ref, String browserId,
                                          long ts, String hmac) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putBoolean("clearTokens", clearTokens);
        bundle.putString("ref", ref);
        bundle.putString("browserId", browserId);
        bundle.putLong("ts", ts);
        bundle.putString("hmac", hmac);
        return Message.obtain(null, 0, 44, 0, bundle);
    }

    /**
     * Code 141: case 141 reads "attrs" with getParcelableArrayList and passes it to
     * onRecvPaymentCountrySpecificOperation.
     */
    public static Message paymentAttributes(String id, ArrayList<CountryData> attrs) {
        Message message = Message.obtain(null, 0, 141, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putParcelableArrayList("attrs", attrs);
        return message;
    }

    /**
     * errorCode is fixed at 406 whatever the caller passes, so dispatchMessage case 128 calls
     * onBizListError(406) for every message built here.
     */
    public static Message bizListMessage(String jid, List<BizListItem> list) {
        Message message = Message.obtain(null, 0, 128, 0, list);
        Bundle data = message.getData();
        data.putString("jid", jid);
        data.putInt("errorCode", 406);
        return message;
    }

    /**
     * Code 143: dispatchMessage posts a JidDataRunnable built from these three values to
     * BackgroundThreads.shared.
     */
    public static Message dataTypeMessage(String jid, byte[] data, byte type) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putByteArray("data", data);
        bundle.putByte("type", type);
        return Message.obtain(null, 0, 143, 0, bundle);
    }

    /**
     * Code 109 stores the raw vlevel int; dispatchMessage converts it with
     * StorageFormatter.toVerifiedLevel before calling onVerifiedName.
     */
    public static Message certBlobMessage(String jid, byte[] certBlob, long serial, int vlevel) {
        Message message = Message.obtain(null, 0, 109, 0);
        Bundle data = message.getData();
        data.putString("jid", jid);
        data.putByteArray("certBlob", certBlob);
        data.putLong("serial", serial);
        data.putInt("vlevel", vlevel);
        return message;
    }

    /**
     * The two ProtocolNodes are wrapped in PreKeyParcel so the bundle can hold them as
     * Parcelables; certRequired is stored under the key "type".
     */
    public static Message preKeyUpload(String jid, byte[] identity, byte[] registration, byte certRequired,
                                       ProtocolNode preKey, ProtocolNode signedPreKey) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putByteArray("identity", identity);
        bundle.putByteArray("registration", registration);
        bundle.putByte("type", certRequired);
        bundle.putParcelable("preKey", new PreKeyParcel(preKey));
        bundle.putParcelable("signedPreKey", new PreKeyParcel(signedPreKey));
        return Message.obtain(null, 0, 74, 0, bundle);
    }

    /**
     * Code 66: dispatchMessage stores these keys through IdentityKeys.store and only then runs the
     * callback.
     */
    public static Message hashedBlobTask(String jid, byte[] identity, byte[] registration, byte[] preKey,
                                         byte[] signedPreKey, Runnable callback) {
        return Message.obtain(null, 0, 66, 0, new IdentityStoreRequest(jid, identity, registration, preKey, signedPreKey, callback));
    }

    /**
     * Code 166: dispatchMessage passes the raw list to catalogManager.onProductsDeleted.
     */
    public static Message stringListMessage(List<String> list) {
        return Message.obtain(null, 0, 166, 0, list);
    }

    /**
     * Code 8: case 8 casts obj to Map for onServerProperties.
     */
    public static Message mapMessage(Map<String, String> map) {
        return Message.obtain(null, 0, 8, 0, map);
    }

    /**
     * Code 7: case 7 hands the set to listener.syncManager.sync.
     */
    public static Message contactSetMessage(Set<Jid> jids) {
        return Message.obtain(null, 0, 7, 0, jids);
    }

    /**
     * The flag is boxed with Boolean.valueOf because obj holds an Object; code 87 has no
     * dispatchMessage case.
     */
    public static Message flagMessage(boolean flag) {
        return Message.obtain(null, 0, 87, 0, Boolean.valueOf(flag));
    }

    public static Message emailVerification(boolean code, boolean email) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("code", code);
        bundle.putBoolean("email", email);
        return Message.obtain(null, 0, 106, 0, bundle);
    }

    /**
     * Code 123 keeps only the cert blob, in getData().
     */
    public static Message certBlob(byte[] certBlob) {
        Message message = Message.obtain(null, 0, 123, 0);
        message.getData().putByteArray("certBlob", certBlob);
        return message;
    }

    /**
     * The key ids are a byte[][] and go in through putSerializable, like the relay endpoints; code
     * 82 is handled by the registered listeners.
     */
    public static Message preKeyDigest(byte[] registration, byte type, byte[] signedKeyId, byte[][] keyIds, byte[] hash) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("registration", registration);
        bundle.putByte("type", type);
        bundle.putByteArray("signedKeyId", signedKeyId);
        bundle.putSerializable("keyIds", keyIds);
        bundle.putByteArray("hash", hash);
        return Message.obtain(null, 0, 82, 0, bundle);
    }

    /**
     * Code 76 puts a String[] and an error code in a Bundle in obj.
     */
    public static Message jidsErrorMessage(String[] jids, int errorCode) {
        Bundle data = new Bundle();
        data.putStringArray("jids", jids);
        data.putInt("errorCode", errorCode);
        return Message.obtain(null, 0, 76, 0, data);
    }

    /**
     * Locale and Locale[] are Serializable, so both go in through putSerializable; dispatchMessage
     * case 107 casts them back with getSerializable.
     */
    public static Message localeFetch(Locale[] requestLocales, Locale locale, String hash, String namespace,
                                      byte[] payload) {
        Message m = Message.obtain(null, 0, 107, 0);
        Bundle b = m.getData();
        b.putSerializable("requestLocales", requestLocales);
        b.putSerializable("locale", locale);
        b.putString("hash", hash);
        b.putString("ns", namespace);
        b.putByteArray("blob", payload);
        return m;
    }

    public static Message localeHashFetch(Locale[] requestLocales, String[] hashes, String namespace, int status) {
        Message m = Message.obtain(null, 0, 108, 0);
        Bundle b = m.getData();
        b.putSerializable("requestLocales", requestLocales);
        // A null hash array leaves "haveHashes" absent, and case 108 checks containsKey to pass
        // null on. For example, hashes null gives onLanguagePackError a null second argument,
        // while an empty array is passed through as an empty array.
        if (hashes != null) {
            b.putStringArray("haveHashes", hashes);
        } else {
            b.remove("haveHashes");
        }
        b.putString("ns", namespace);
        b.putInt("errorCode", status);
        return m;
    }

    /**
     * Decodes non-call messages, switching on arg1. Each case must read from the same slot its
     * builder wrote. Some builders put a Bundle in obj; others write into getData() and may also
     * put a typed object in obj. Reading the wrong one yields a ClassCastException or an empty
     * bundle full of defaults. Other codes go to the registered MessageListeners. paymentsMessageHandler is used only
     * by the payment cases (130 to 142, 182, 183, 190), which need it non-null. All other cases
     * never touch it.
     */
    public static void dispatchMessage(Message message, RecvMessageListener listener,
                                       PaymentsMessageHandler paymentsMessageHandler) {
        // Most cases return right after their call, so the default branch runs only for codes not
        // listed; for instance a code-40 message from pictureResult goes to messageListeners.
        switch (message.arg1) {
            case 5: {
                Bundle bundle = (Bundle) message.obj;
                listener.onPushName(jidFactory.fromString(bundle.getString("jid")), bundle.getString("pushName"));
                return;
            }
            // Raw Set and Map casts: the element types are not checked here, so the builders must
            // have put the expected types in.
            case 7:
                listener.syncManager.sync((Set) message.obj);
                return;
            case 8:
                listener.onServerProperties((Map) message.obj);
                return;
            case 9:
                listener.onProfilePhoto((ProfilePhotoInfo) message.obj);
                return;
            case 11:
                // arg2 carries the error code for code 11, as profilePhotoError stores it.
                listener.onProfilePhotoError((Jid) message.obj, message.arg2);
                return;
            case 12:
                listener.statusFetcher.fetch();
                return;
            case 20: {
                Bundle bundle = (Bundle) message.obj;
                String author = bundle.getString("author");
                Jid authorJid = !TextUtils.isEmpty(author) ? jidFactory.fromString(author) : null;
                listener.onStatusMedia(jidFactory.fromString(bundle.getString("jid")), authorJid,
                        bundle.getInt("media"));
                return;
            }
            // Removes the status from statusStore before notifying chatsNotifier, so anything
            // reacting to the change sees the store without it.
            case 21: {
                Bundle bundle = (Bundle) message.obj;
                String author = bundle.getString("author");
                Jid authorJid = !TextUtils.isEmpty(author) ? jidFactory.fromString(author) : null;
                Jid jid = jidFactory.fromString(bundle.getString("jid"));
                listener.statusStore.remove(jid, authorJid);
                listener.chatsNotifier.notifyChanged(jid);
                return;
            }
            case 22:
                listener.onTimeRange((StanzaKey) message.getData().getParcelable("stanzaKey"),
                        message.getData().getLong("before"), message.getData().getLong("after"));
                return;
            case 24: {
                Bundle data = message.getData();
                listener.onContactSyncResult((StanzaKey) data.getParcelable("stanzaKey"),
                        data.getByteArray("jidHash"), (ContactSyncRequest.SyncFlags) message.obj);
                return;
            }
            case 25: {
                Bundle bundle = (Bundle) message.obj;
                listener.onJidHashRequest((StanzaKey) bundle.getParcelable("stanzaKey"),
                        bundle.getByteArray("jidHash"));
                return;
            }
            case 26: {
                Bundle bundle = (Bundle) message.obj;
                listener.onDeliveryReceipt(bundle.getString("from"), bundle.getString("msgId"),
                        jidFactory.fromString(bundle.getString("jid")));
                return;
            }
            // Code 63: the map built by privacySettings is applied through
            // SettingsPrivacy.applyServerPrivacy together with the listener's main thread,
            // service, status store and preferences.
            case 63:
                SettingsPrivacy.applyServerPrivacy(listener.mainThread, listener.messagingService,
                        listener.statusStore, listener.preferences, (Map) message.obj);
                return;
            case 64: {
                Bundle bundle = (Bundle) message.obj;
                listener.onLastSeen(jidFactory.fromString(bundle.getString("jid")), bundle.getString("pushName"),
                        bundle.getLong("lastSeen"));
                return;
            }
            case 65: {
                Bundle bundle = (Bundle) message.obj;
                listener.onReadReceipt(bundle.getString("from"), bundle.getString("msgId"),
                        jidFactory.fromString(bundle.getString("jid")));
                return;
            }
            case 66: {
                IdentityStoreRequest request = (IdentityStoreRequest) message.obj;
                String jid = request.jid;
                byte[] identity = request.identity;
                byte[] registration = request.registration;
                byte[] preKey = request.preKey;
                byte[] signedPreKey = request.signedPreKey;
                Runnable callback = request.callback;
                // The keys are stored synchronously on the dispatching thread, before the callback
                // runs.
                IdentityKeys.store(listener.identityManager.database, jid, identity, registration, preKey,
                        signedPreKey);
                // A null callback is allowed; then the keys are stored and nothing is notified.
                if (callback != null) {
                    callback.run();
                }
                return;
            }
            case 67: {
                SessionKeyRequest request = (SessionKeyRequest) message.obj;
                listener.onSessionKeys(request.type, request.data, request.keyData.jid, request.keyData.identity,
                        request.keyData.registration, request.keyData.callback);
                return;
            }
            case 85: {
                // The bundle from stanzaAck is obj, so the key is read from obj, not from
                // getData().
                StanzaKey stanzaKey = (StanzaKey) ((Bundle) message.obj).getParcelable("stanzaKey");
                listener.messagingService.sendAck(stanzaKey);
                return;
            }
            case 88: {
                Bundle bundle = (Bundle) message.obj;
                listener.onPushNameUpdate(jidFactory.fromString(bundle.getString("jid")),
                        bundle.getString("pushName"));
                return;
            }
            case 90:
                // Code 90 does its work on listener.backgroundExecutor instead of the dispatching
                // thread.
                listener.backgroundExecutor.execute(new JidItemsRunnable(listener, (Map) message.obj));
                return;
            case 91:
                listener.onServerStatus(message.arg2);
                return;
            case 92:
                listener.onError((Exception) message.obj);
                return;
            case 93: {
                // Raw Pair from stanzaItems; first must be a StanzaKey and second a List, or the
                // casts fail.
                Pair pair = (Pair) message.obj;
                listener.onItems((StanzaKey) pair.first, (List) pair.second);
                return;
            }
            case 97:
                listener.onServerAck((StanzaKey) message.obj);
                return;
            case 99:
                listener.onServerNack((StanzaKey) message.obj);
                return;
            case 102: {
                Bundle bundle = (Bundle) message.obj;
                listener.onEmailCode(bundle.getString("code"), bundle.getString("email"));
                return;
            }
            case 103: {
                Bundle bundle = (Bundle) message.obj;
                listener.onEmailCodeError(bundle.getString("code"), bundle.getString("email"),
                        bundle.getInt("errorCode"), bundle.getString("errorMessage"));
                return;
            }
            case 104:
                listener.onProtocolMessage((ProtocolMessage) message.obj);
                return;
            case 106: {
                Bundle bundle = (Bundle) message.obj;
                listener.onEmailVerification(bundle.getBoolean("code"), bundle.getBoolean("email"));
                return;
            }
            case 107: {
                Bundle data = message.getData();
                listener.onLanguagePack((Locale[]) data.getSerializable("requestLocales"),
                        (Locale) data.getSerializable("locale"), data.getString("hash"), data.getString("ns"),
                        data.getByteArray("blob"));
                return;
            }
            case 108: {
                Bundle data = message.getData();
                // An absent key gives null, matching what localeHashFetch writes for null hashes.
                listener.onLanguagePackError((Locale[]) data.getSerializable("requestLocales"),
                        data.containsKey("haveHashes") ? data.getStringArray("haveHashes") : null,
                        data.getString("ns"), data.getInt("errorCode"));
                return;
            }
            case 109: {
                Bundle data = message.getData();
                listener.onVerifiedName(jidFactory.fromString(data.getString("jid")), data.getByteArray("certBlob"),
                        data.getLong("serial"), StorageFormatter.toVerifiedLevel(data.getInt("vlevel")));
                return;
            }
            case 110: {
                Bundle data = message.getData();
                listener.onVerifiedNameError(jidFactory.fromString(data.getString("jid")),
                        data.getInt("errorCode"));
                return;
            }
            case 111:
                return;
            case 112: {
                Bundle data = message.getData();
                data.getInt("errorCode");
                data.getString("errorReason");
                return;
            }
            case 122: {
                Bundle data = message.getData();
                String jid = data.getString("jid");
                String vname = data.getString("vname");
                String fromTo = data.getString("fromTo");
                StanzaKey stanzaKey = (StanzaKey) message.obj;
                Log.i("recvmessagelistener/on-vname-check");
                // Runs the name check on backgroundExecutor; the message fields are copied into
                // locals first, so the runnable does not keep the Message.
                listener.backgroundExecutor.execute(new VnameCheckRunnable(listener, jid, vname, fromTo, stanzaKey));
                return;
            }
            case 123:
                message.getData().getByteArray("certBlob");
                return;
            case 124: {
                Bundle data = message.getData();
                data.getInt("errorCode");
                data.getString("errorReason");
                return;
            }
            case 125: {
                Bundle data = message.getData();
                Jid jid = jidFactory.fromString(data.getString("jid"));
                BusinessProfileData profile = (BusinessProfileData) message.obj;
                Log.i("recvmessagelistener/on-get-biz-profile");
                // rawJid is read before saving and passed to the main-thread runnable, which gets
                // the string and not the Jid.
                String rawJid = jid.rawString;
                listener.bizProfileStore.save(jid, profile);
                listener.mainThread.post(new BizProfileRunnable(listener, rawJid));
                return;
            }
            case 126:
                listener.onBizProfileError(message.getData().getInt("errorCode"));
                return;
            case 127: {
                Bundle data = message.getData();
                listener.onBizProfileUpdated(jidFactory.fromString(data.getString("jid")),
                        (BusinessProfileData) message.obj);
                return;
            }
            case 128: {
                Bundle data = message.getData();
                // The jid is parsed but not passed on; onBizListError gets only the error code,
                // 406 for messages from bizListMessage.
                jidFactory.fromString(data.getString("jid"));
                listener.onBizListError(data.getInt("errorCode"));
                return;
            }
            case 129: {
                Bundle bundle = (Bundle) message.obj;
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                RecvMessageListener.handleVerifiedName(listener, jidFactory.fromString(bundle.getString("jid")),
                        bundle.getByteArray("certBlob"), bundle.getLong("serial"),
                        StorageFormatter.toVerifiedLevel(bundle.getInt("vlevel")));
                // The stanza is acknowledged only after handleVerifiedName has returned.
                listener.stanzaAcker.acknowledge(stanzaKey);
                return;
            }
            case 130:
                // Code 130, from paymentRequest, which puts only "id" in getData().
                paymentsMessageHandler.onRecvPaymentCreateAccount(message.getData().getString("id"));
                return;
            case 131: {
                Bundle data = message.getData();
                int op = data.getInt("op");
                paymentsMessageHandler.onPaymentMethodOpSuccess(data.getString("id"), op,
                        data.getParcelableArrayList("methods"));
                return;
            }
            case 132: {
                Bundle data = message.getData();
                data.getInt("op");
                paymentsMessageHandler.onPaymentMethodOpError(data.getString("id"), data.getInt("error"), data.getInt("subtype"),
                        data.getString("reason"));
                return;
            }
            case 134: {
                Bundle data = message.getData();
                int op = data.getInt("op");
                paymentsMessageHandler.onRecvPaymentCashInOutResponse(data.getString("id"), op, data.getString("transId"),
                        data.getString("status"), data.getLong("ts"), data.getString("extra"));
                return;
            }
            case 136: {
                Bundle data = message.getData();
                data.getInt("op");
                paymentsMessageHandler.onPaymentMethodOpError(data.getString("id"), data.getInt("error"), data.getInt("subtype"),
                        data.getString("reason"));
                return;
            }
            case 137: {
                Bundle data = message.getData();
                int op = data.getInt("op");
                paymentsMessageHandler.onRecvPaymentTransactionsSuccess(data.getString("id"), op,
                        data.getParcelableArrayList("transactions"), (PageInfo) data.getParcelable("pageInfo"));
                return;
            }
            case 138: {
                Bundle data = message.getData();
                data.getInt("op");
                paymentsMessageHandler.onRecvPaymentTransactionsError(data.getString("id"), data.getInt("error"),
                        data.getInt("subtype"), data.getString("reason"));
                return;
            }
            case 139: {
                Bundle data = message.getData();
                data.getInt("op");
                paymentsMessageHandler.onRecvPaymentMethodValidateBinResponse(data.getString("id"), data.getString("validity"),
                        data.getInt("error"));
                return;
            }
            case 140: {
                Bundle data = message.getData();
                int op = data.getInt("op");
                paymentsMessageHandler.onRecvPaymentTosState(data.getString("id"), op, data.getInt("accept"),
                        data.getInt("outage"), data.getInt("sandbox"));
                return;
            }
            case 141: {
                Bundle data = message.getData();
                paymentsMessageHandler.onRecvPaymentCountrySpecificOperation(data.getString("id"), data.getParcelableArrayList("attrs"));
                return;
            }
            case 142: {
                Bundle data = message.getData();
                paymentsMessageHandler.onRecvPaymentCountrySpecificError(data.getString("id"), data.getInt("error"),
                        data.getString("reason"));
                return;
            }
            case 143: {
                Bundle bundle = (Bundle) message.obj;
                String jid = bundle.getString("jid");
                byte[] data = bundle.getByteArray("data");
                byte type = bundle.getByte("type");
                BackgroundThreads.shared.post(new JidDataRunnable(listener, type, data, jid));
                return;
            }
            case 144: {
                Bundle bundle = (Bundle) message.obj;
                listener.onJidError(bundle.getString("jid"), bundle.getInt("errorCode"));
                return;
            }
            case 145: {
                Bundle bundle = (Bundle) message.obj;
                listener.onJidChanged((StanzaKey) bundle.getParcelable("stanzaKey"), bundle.getLong("timestamp"),
                        bundle.getString("oldJid"), bundle.getString("newJid"));
                return;
            }
            case 158: {
                int errorCode = message.getData().getInt("errorCode");
                ServerErrorTracker tracker = listener.serverErrorTracker;
                // Only 5xx codes set the flag and schedule a retry: 503 does, 404 and 600 do not.
                // A missing key reads as 0 and does nothing.
                if (errorCode >= 500 && errorCode < 600) {
                    tracker.serverError = true;
                    tracker.scheduleRetry();
                }
                return;
            }
            case 160: {
                Bundle bundle = (Bundle) message.obj;
                listener.onExpiringData((StanzaKey) bundle.getParcelable("stanzaKey"), bundle.getLong("timestamp"),
                        bundle.getByteArray("data"), bundle.getLong("expirationTimestamp"));
                return;
            }
            case 164: {
                BizProduct product = (BizProduct) message.obj;
                listener.catalogManager.onProductEdited(product);
                Log.i("recvmessagelistener/on-edit-biz-product/success");
                return;
            }
            case 165:
                listener.onEditBizProductError(message.getData().getInt("errorCode"));
                return;
            case 166: {
                List products = (List) message.obj;
                listener.catalogManager.onProductsDeleted(products);
                Log.i("recvmessagelistener/on-delete-biz-product/success");
                return;
            }
            case 167:
                listener.onDeleteBizProductError(message.getData().getInt("errorCode"));
                return;
            case 168:
                return;
            case 169:
                message.getData().getInt("errorCode");
                return;
            case 182:
                paymentsMessageHandler.onRecvPaymentDeleteAccount(message.getData().getString("id"));
                return;
            case 183: {
                Bundle data = message.getData();
                paymentsMessageHandler.onRecvPaymentCancelRequestState(data.getString("id"), data.getInt("status"));
                return;
            }
            case 190:
                paymentsMessageHandler.onPaymentMethodUpdate((StanzaKey) message.getData().getParcelable("stanzaKey"),
                        (ProtocolNode) message.obj);
                return;
            default:
                // Codes with no case, including every IqResult code and holder-based codes like
                // 16, 114 and 117, go to messageListeners.
                listener.messagingService.messageListeners.dispatch(message);
        }
    }

    public static void dispatchCallMessage(Message message, CallMessageCallback callMessageCallback) {
        Bundle bundle;
        // Every call code but 192 puts a Bundle in obj; code 192 carries a CallEvent, and casting
        // it to Bundle would throw ClassCastException.
        if (message.arg1 != 192) {
            bundle = (Bundle) message.obj;
            // Sets the class loader the bundle uses to rebuild its Parcelables, such as StanzaKey
            // and the call payloads, when they were parcelled.
            bundle.setClassLoader(StanzaKey.class.getClassLoader());
        } else {
            bundle = null;
        }
        switch (message.arg1) {
            case 15:
                callMessageCallback.onPendingCounts();
                return;
            case 46:
                callMessageCallback.onOffer((CallOffer) bundle.getParcelable("offer"));
                return;
            case 47:
                callMessageCallback.onOfferAck((CallOfferAck) bundle.getParcelable("offerAck"));
                return;
            case 48: {
                Jid from = jidFactory.fromString(bundle.getString("from"));
                String id = bundle.getString("id");
                String callId = bundle.getString("callId");
                bundle.getBoolean("calleeBadASN");
                callMessageCallback.onOfferReceipt(from, id, callId);
                return;
            }
            case 49: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                CallAccept accept = (CallAccept) bundle.getParcelable("accept");
                bundle.getLong("epochTimeMillis");
                callMessageCallback.onAccept(stanzaKey, accept, bundle.getString("peerPlatform"),
                        bundle.getString("peerAppVersion"));
                return;
            }
            case 50:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onAcceptAck();
                return;
            case 51:
                callMessageCallback.onCallReceipt(jidFactory.fromString(bundle.getString("from")),
                        bundle.getString("id"), bundle.getString("callId"));
                return;
            case 52: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                Jid callCreator = jidFactory.fromString(bundle.getString("callCreatorJid"));
                String callId = bundle.getString("callId");
                bundle.getLong("epochTimeMillis");
                callMessageCallback.onReject(stanzaKey, callCreator, callId, bundle.getString("reason"),
                        bundle.getByteArray("registration"), bundle.getInt("retryCount"));
                return;
            }
            case 53:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onRejectAck();
                return;
            case 54:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                bundle.getString("callId");
                callMessageCallback.onRejectReceipt();
                return;
            case 55: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                Jid callCreator = jidFactory.fromString(bundle.getString("callCreatorJid"));
                String callId = bundle.getString("callId");
                bundle.getLong("epochTimeMillis");
                callMessageCallback.onTerminate(stanzaKey, callCreator, callId, bundle.getString("reason"),
                        bundle.getLong("duration"));
                return;
            }
            case 56:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onTerminateAck();
                return;
            case 57: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                String callId = bundle.getString("callId");
                bundle.getLong("epochTimeMillis");
                // The endpoints were stored as a Serializable byte[][] and are read back through
                // StorageFormatter.getByteArrays.
                callMessageCallback.onTransport(stanzaKey, callId, StorageFormatter.getByteArrays(bundle, "endpoints"),
                        bundle.getIntArray("endpointPriorities"),
                        bundle.getBooleanArray("endpointEnablePortPredicting"), bundle.getInt("netMedium"));
                return;
            }
            case 58:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onTransportAck();
                return;
            case 59: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                String callId = bundle.getString("callId");
                bundle.getLong("epochTimeMillis");
                callMessageCallback.onRelayLatency(stanzaKey, callId,
                        StorageFormatter.getByteArrays(bundle, "endpoints"), bundle.getIntArray("latencies"),
                        bundle.getIntArray("priorities"), bundle.getInt("relayTransactionId"));
                return;
            }
            case 60:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onRelayLatencyAck();
                return;
            case 61: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                String callId = bundle.getString("callId");
                bundle.getLong("epochTimeMillis");
                callMessageCallback.onRelayElection(stanzaKey, callId, bundle.getByteArray("endpoint"),
                        bundle.getInt("latency"));
                return;
            }
            case 62:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onRelayElectionAck();
                return;
            case 71:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onNotifyAck();
                return;
            case 73:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onMuteAck();
                return;
            case 94:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onPreAcceptAck();
                return;
            case 95: {
                StanzaKey stanzaKey = (StanzaKey) bundle.getParcelable("stanzaKey");
                String callId = bundle.getString("callId");
                bundle.getLong("epochTimeMillis");
                callMessageCallback.onPreAccept(stanzaKey, callId, bundle.getString("encoding"), bundle.getInt("rate"),
                        bundle.getString("videoEncoding"), bundle.getString("vidDecoderCapabilityStr"),
                        bundle.getByte("videoOrientation"), bundle.getInt("screenWidth"),
                        bundle.getInt("screenHeight"), bundle.getByte("e2eKeyGenVersion"),
                        bundle.getInt("capabilityVer"), bundle.getByteArray("capabilityBitMask"));
                return;
            }
            case 96:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onPreAcceptReceipt(bundle.getString("callId"));
                return;
            case 100:
                callMessageCallback.onOfferDetails((StanzaKey) bundle.getParcelable("stanzaKey"),
                        bundle.getString("callId"), bundle.getLong("epochTimeMillis"), bundle.getByte("videoState"),
                        bundle.getByte("videoOrientation"), bundle.getInt("screenWidth"),
                        bundle.getInt("screenHeight"), bundle.getString("codecType"),
                        bundle.getString("vidDecoderCapabilityStr"), bundle.getByte("supportedCodecFlags"),
                        bundle.getString("voipSettingsType"), (VoipOptions) bundle.getParcelable("voipOptions"),
                        bundle.getByteArray("voipParams"), bundle.getBoolean("isVoipParamUncompressed"));
                return;
            case 113:
                callMessageCallback.onBatteryState((StanzaKey) bundle.getParcelable("stanzaKey"),
                        bundle.getString("callId"), bundle.getInt("batteryState"));
                return;
            case 148:
                callMessageCallback.onGroupInfo((StanzaKey) bundle.getParcelable("stanzaKey"),
                        jidFactory.fromString(bundle.getString("callCreatorJid")), bundle.getString("callId"),
                        (ServerProvidedConf) bundle.getParcelable("serverProvidedConf"),
                        (CallGroupInfo) bundle.getParcelable("callGroupInfo"));
                return;
            case 149:
                callMessageCallback.onEncRekey((StanzaKey) bundle.getParcelable("stanzaKey"),
                        jidFactory.fromString(bundle.getString("callCreatorJid")), bundle.getString("callId"),
                        bundle.getByteArray("callKeys"), bundle.getByte("e2eKeyGenVersion"),
                        bundle.getInt("transactionId"), bundle.getByteArray("registrationId"),
                        bundle.getByte("retry"));
                return;
            case 150:
                callMessageCallback.onEncRekeyRetry((StanzaKey) bundle.getParcelable("stanzaKey"),
                        bundle.getString("callId"), bundle.getByteArray("registrationId"), bundle.getByte("retry"));
                return;
            case 151:
                callMessageCallback.onVoipSettings(jidFactory.fromString(bundle.getString("from")),
                        bundle.getString("id"), bundle.getString("callId"), bundle.getString("voipSettingsType"),
                        (VoipOptions) bundle.getParcelable("voipOptions"), bundle.getByteArray("voipParams"),
                        bundle.getBoolean("isVoipParamUncompressed"));
                return;
            case 154:
                callMessageCallback.onFlowControl((StanzaKey) bundle.getParcelable("stanzaKey"),
                        bundle.getString("callId"), bundle.getInt("transactionId"), bundle.getInt("bitrate"),
                        bundle.getInt("width"), bundle.getInt("fps"));
                return;
            case 155:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onFlowControlAck();
                return;
            case 156:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onBatteryAck();
                return;
            case 157:
                jidFactory.fromString(bundle.getString("from"));
                bundle.getString("id");
                callMessageCallback.onGroupUpdateAck();
                return;
            case 192:
                callMessageCallback.onCallEvent((CallEvent) message.obj);
                return;
            default:
                // Unknown call codes are logged and dropped; unlike dispatchMessage there is no
                // forwarding branch.
                Log.e("decodeCallMessage/unknown_message");
                return;
        }
    }

    /**
     * Code 158: dispatchMessage schedules a retry only for codes 500 to 599.
     */
    public static Message serverErrorCode(int errorCode) {
        Message message = Message.obtain(null, 0, 158, 0);
        message.getData().putInt("errorCode", errorCode);
        return message;
    }

    /**
     * Same layout as errorReason but under code 124, which dispatchMessage reads from getData().
     */
    public static Message bizErrorReason(int errorCode, String errorReason) {
        Message message = Message.obtain(null, 0, 124, 0);
        Bundle data = message.getData();
        data.putInt("errorCode", errorCode);
        data.putString("errorReason", errorReason);
        return message;
    }

    /**
     * Code 159 puts the milliseconds value in a Bundle in obj and goes to the registered
     * listeners.
     */
    public static Message timestampMs(long timestampMs) {
        Bundle bundle = new Bundle();
        bundle.putLong("timestampMs", timestampMs);
        return Message.obtain(null, 0, 159, 0, bundle);
    }

    /**
     * Code 121 carries only the StanzaKey, in a Bundle in obj.
     */
    public static Message stanzaKeyNotice(StanzaKey stanzaKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        return Message.obtain(null, 0, 121, 0, bundle);
    }

    /**
     * Same layout as stanzaSender, but code 147 instead of 146.
     */
    public static Message stanzaSenderUpdate(StanzaKey stanzaKey, String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("from", stanzaKey.remoteJid);
        bundle.putString("id", stanzaKey.id);
        bundle.putString("jid", jid);
        return Message.obtain(null, 0, 147, 0, bundle);
    }

    /**
     * Code 45: the id string itself is obj.
     */
    public static Message idMessage(String id) {
        return Message.obtain(null, 0, 45, 0, id);
    }

    /**
     * Code 110: case 110 reads jid and errorCode from getData() for onVerifiedNameError.
     */
    public static Message verifiedNameError(String jid, int errorCode) {
        Message message = Message.obtain(null, 0, 110, 0);
        Bundle data = message.getData();
        data.putString("jid", jid);
        data.putInt("errorCode", errorCode);
        return message;
    }

    /**
     * Code 136 shares its layout with paymentError, and case 136 calls the same
     * onPaymentMethodOpError.
     */
    public static Message paymentRequestError(String id, int op, int error, String reason) {
        Message message = Message.obtain(null, 0, 136, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", op);
        data.putInt("error", error);
        data.putInt("subtype", -1);
        data.putString("reason", reason);
        return message;
    }

    /**
     * Code 142 has no op or subtype; case 142 reads id, error and reason for
     * onRecvPaymentCountrySpecificError.
     */
    public static Message paymentErrorReason(String id, int error, String reason) {
        Message message = Message.obtain(null, 0, 142, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("error", error);
        data.putString("reason", reason);
        return message;
    }

    /**
     * Like bizProfile but code 127: dispatchMessage calls onBizProfileUpdated directly instead of
     * saving and posting.
     */
    public static Message bizProfileUpdate(String jid, BusinessProfileData profile) {
        Message message = Message.obtain(null, 0, 127, 0, profile);
        message.getData().putString("jid", jid);
        return message;
    }

    /**
     * Same bundle as pushName, but code 88 leads to onPushNameUpdate.
     */
    public static Message pushNameUpdate(String jid, String pushName) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putString("pushName", pushName);
        return Message.obtain(null, 0, 88, 0, bundle);
    }

    /**
     * op is fixed at 16; case 139 reads id, validity and error for
     * onRecvPaymentMethodValidateBinResponse.
     */
    public static Message paymentValidity(String id, String validity, int error) {
        Message message = Message.obtain(null, 0, 139, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("op", 16);
        data.putInt("error", error);
        data.putString("validity", validity);
        return message;
    }

    /**
     * Code 26: case 26 rebuilds "jid" into a Jid and passes the from and msgId strings as they are
     * to onDeliveryReceipt.
     */
    public static Message deliveryReceipt(String from, String msgId, String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("msgId", msgId);
        bundle.putString("jid", jid);
        return Message.obtain(null, 0, 26, 0, bundle);
    }

    /**
     * Code 48 for dispatchCallMessage, which passes from (as a Jid), id and callId to
     * onOfferReceipt.
     */
    public static Message offerReceipt(String from, String id, String callId, boolean calleeBadASN) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("callId", callId);
        bundle.putBoolean("calleeBadASN", calleeBadASN);
        return Message.obtain(null, 0, 48, 0, bundle);
    }

    /**
     * The list is copied into a String[] with toArray; an empty list stores an empty array, and a
     * null list throws NullPointerException.
     */
    public static Message malformations(String trackingToken, List<String> malformations) {
        Message message = Message.obtain(null, 0, 186, 0);
        Bundle data = message.getData();
        data.putString("trackingToken", trackingToken);
        data.putStringArray("malformations", malformations.toArray(new String[0]));
        return message;
    }

    public static Message statusAds(List<StatusAd> ads) {
        return Message.obtain(null, 0, 184, 0, ads);
    }

    public static Message privacySettings(Map<String, String> map) {
        return Message.obtain(null, 0, 63, 0, map);
    }

    /**
     * Code 78 carries only the error code, in a Bundle in obj.
     */
    public static Message preKeyError(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        return Message.obtain(null, 0, 78, 0, bundle);
    }

    /**
     * stanzaOnlyMessage and stanzaPreviewMessage build the same getData() layout and differ only
     * in code, 80 against 81.
     */
    public static Message stanzaOnlyMessage(StanzaKey stanzaKey) {
        Message msg = Message.obtain(null, 0, 80, 0);
        msg.getData().putParcelable("stanzaKey", stanzaKey);
        return msg;
    }

    public static Message jidMessage(String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        return Message.obtain(null, 0, 75, 0, bundle);
    }

    /**
     * Code 183: case 183 reads id and status for onRecvPaymentCancelRequestState.
     */
    public static Message paymentStatus(String id, int status) {
        Message message = Message.obtain(null, 0, 183, 0);
        Bundle data = message.getData();
        data.putString("id", id);
        data.putInt("status", status);
        return message;
    }

    /**
     * Code 6 stores the push id under the underscored key "push_id".
     */
    public static Message pushRegistration(String platform, String pushId) {
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        bundle.putString("push_id", pushId);
        return Message.obtain(null, 0, 6, 0, bundle);
    }

    /**
     * Same layout as deliveryReceipt; code 65 leads to onReadReceipt.
     */
    public static Message readReceipt(String from, String msgId, String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("msgId", msgId);
        bundle.putString("jid", jid);
        return Message.obtain(null, 0, 65, 0, bundle);
    }

    public static Message jidItems(Map<Jid, List<ProtocolItem>> map) {
        return Message.obtain(null, 0, 90, 0, map);
    }

    public static Message stanzaPreviewMessage(StanzaKey stanzaKey) {
        Message msg = Message.obtain(null, 0, 81, 0);
        msg.getData().putParcelable("stanzaKey", stanzaKey);
        return msg;
    }

    /**
     * Code 111 is accepted by dispatchMessage and returns at once, so this text goes nowhere else.
     */
    public static Message noticeText(String text) {
        return Message.obtain(null, 0, 111, 0, text);
    }

    /**
     * Code 144: case 144 passes the jid as a string, not a Jid, to onJidError.
     */
    public static Message jidError(String jid, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putInt("errorCode", errorCode);
        return Message.obtain(null, 0, 144, 0, bundle);
    }

    /**
     * Code 21: an empty or null author becomes a null author Jid in dispatchMessage before the
     * status is removed.
     */
    public static Message statusRemoved(String jid, String author) {
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putString("author", author);
        return Message.obtain(null, 0, 21, 0, bundle);
    }

    public static Message webRef(String from, String id, String ref) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("ref", ref);
        return Message.obtain(null, 0, 89, 0, bundle);
    }

    public static Message bizProfileError(int errorCode) {
        Message message = Message.obtain(null, 0, 126, 0);
        message.getData().putInt("errorCode", errorCode);
        return message;
    }

    /**
     * Code 85: dispatchMessage calls messagingService.sendAck with this key.
     */
    public static Message stanzaAck(StanzaKey stanzaKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stanzaKey", stanzaKey);
        return Message.obtain(null, 0, 85, 0, bundle);
    }

    /**
     * Code 130 holds only the id; case 130 passes it to onRecvPaymentCreateAccount.
     */
    public static Message paymentRequest(String id) {
        Message message = Message.obtain(null, 0, 130, 0);
        message.getData().putString("id", id);
        return message;
    }

    public static Message messageJid(String msgId, String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("msgId", msgId);
        bundle.putString("jid", jid);
        return Message.obtain(null, 0, 14, 0, bundle);
    }

    /**
     * Code 37 uses a StanzaText holder, read by the registered listeners.
     */
    public static Message stanzaText(String from, String id, String text) {
        return Message.obtain(null, 0, 37, 0, new StanzaText(from, id, text));
    }

    public static Message catalogFetchError(int errorCode) {
        Message message = Message.obtain(null, 0, 169, 0);
        message.getData().putInt("errorCode", errorCode);
        return message;
    }

    /**
     * serverAck and serverNack put the bare StanzaKey in obj under codes 97 and 99, which reach
     * onServerAck and onServerNack.
     */
    public static Message serverAck(StanzaKey stanzaKey) {
        return Message.obtain(null, 0, 97, 0, stanzaKey);
    }

    /**
     * Code 182: case 182 passes the id to onRecvPaymentDeleteAccount.
     */
    public static Message paymentCompleted(String id) {
        Message message = Message.obtain(null, 0, 182, 0);
        message.getData().putString("id", id);
        return message;
    }

    /**
     * The ack builders here each store only "from" and "id"; dispatchCallMessage parses "from"
     * into a Jid for each of them, so it must be a string jidFactory accepts.
     */
    public static Message batteryAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 156, 0, bundle);
    }

    public static Message stanzaReason(String from, String id, String reason) {
        return Message.obtain(null, 0, 42, 0, new StanzaReason(from, id, reason));
    }

    public static Message deleteProductError(int errorCode) {
        Message message = Message.obtain(null, 0, 167, 0);
        message.getData().putInt("errorCode", errorCode);
        return message;
    }

    public static Message serverNack(StanzaKey stanzaKey) {
        return Message.obtain(null, 0, 99, 0, stanzaKey);
    }

    public static Message flowControlAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 155, 0, bundle);
    }

    /**
     * op is fixed at 1 beside the vcard text; code 43 goes to the registered listeners.
     */
    public static Message vcard(String from, String id, String vcard) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putInt("op", 1);
        bundle.putString("vcard", vcard);
        return Message.obtain(null, 0, 43, 0, bundle);
    }

    public static Message statusAdsError(int errorCode) {
        Message message = Message.obtain(null, 0, 185, 0);
        message.getData().putInt("errorCode", errorCode);
        return message;
    }

    public static Message stanzaRetry(StanzaKey stanzaKey) {
        return Message.obtain(null, 0, 116, 0, stanzaKey);
    }

    public static Message groupUpdateAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 157, 0, bundle);
    }

    /**
     * Code 96: dispatchCallMessage passes only callId to onPreAcceptReceipt.
     */
    public static Message preAcceptReceipt(String from, String id, String callId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("callId", callId);
        return Message.obtain(null, 0, 96, 0, bundle);
    }

    public static Message statusPolicyError(int errorCode) {
        Message message = Message.obtain(null, 0, 188, 0);
        message.getData().putInt("errorCode", errorCode);
        return message;
    }

    public static Message acceptAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 50, 0, bundle);
    }

    /**
     * Code 51: the from string is turned back into a Jid for onCallReceipt.
     */
    public static Message callReceipt(String from, String id, String callId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("callId", callId);
        return Message.obtain(null, 0, 51, 0, bundle);
    }

    public static Message preAcceptAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 94, 0, bundle);
    }

    public static Message rejectReceipt(String from, String id, String callId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        bundle.putString("callId", callId);
        return Message.obtain(null, 0, 54, 0, bundle);
    }

    public static Message rejectAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 53, 0, bundle);
    }

    public static Message terminateAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 56, 0, bundle);
    }

    public static Message transportAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 58, 0, bundle);
    }

    public static Message relayLatencyAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 60, 0, bundle);
    }

    public static Message relayElectionAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 62, 0, bundle);
    }

    /**
     * Code 102: case 102 passes code and email to onEmailCode.
     */
    public static Message emailCode(String code, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("email", email);
        return Message.obtain(null, 0, 102, 0, bundle);
    }

    public static Message notifyAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 71, 0, bundle);
    }

    public static Message muteAck(String from, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", id);
        return Message.obtain(null, 0, 73, 0, bundle);
    }

    /**
     * Code 179 stores both strings in getData(); it has no dispatchMessage case.
     */
    public static Message nonceRequest(String nonce, String apiKey) {
        Message message = Message.obtain(null, 0, 179, 0);
        Bundle data = message.getData();
        data.putString("nonce", nonce);
        data.putString("apiKey", apiKey);
        return message;
    }

    /**
     * Receives the decoded call messages from dispatchCallMessage, one method per code; the acks
     * and some receipts take no arguments, so they hear only that an event came.
     */
    public interface CallMessageCallback {
        void onAcceptAck();

        void onOfferAck(CallOfferAck offerAck);

        void onOffer(CallOffer offer);

        void onAccept(StanzaKey stanzaKey, CallAccept accept, String peerPlatform, String peerAppVersion);

        void onGroupInfo(StanzaKey stanzaKey, Jid callCreator, String callId, ServerProvidedConf serverProvidedConf,
                CallGroupInfo callGroupInfo);

        void onTerminate(StanzaKey stanzaKey, Jid callCreator, String callId, String reason, long duration);

        void onReject(StanzaKey stanzaKey, Jid callCreator, String callId, String reason, byte[] registration,
                int retryCount);

        void onEncRekey(StanzaKey stanzaKey, Jid callCreator, String callId, byte[] callKeys, byte e2eKeyGenVersion,
                int transactionId, byte[] registrationId, byte retry);

        void onBatteryState(StanzaKey stanzaKey, String callId, int batteryState);

        void onFlowControl(StanzaKey stanzaKey, String callId, int transactionId, int bitrate, int width, int fps);

        void onOfferDetails(StanzaKey stanzaKey, String callId, long epochTimeMillis, byte videoState,
                byte videoOrientation, int screenWidth, int screenHeight, String codecType,
                String vidDecoderCapabilityStr, byte supportedCodecFlags, String voipSettingsType,
                VoipOptions voipOptions, byte[] voipParams, boolean isVoipParamUncompressed);

        void onPreAccept(StanzaKey stanzaKey, String callId, String encoding, int rate, String videoEncoding,
                String vidDecoderCapabilityStr, byte videoOrientation, int screenWidth, int screenHeight,
                byte e2eKeyGenVersion, int capabilityVer, byte[] capabilityBitMask);

        void onEncRekeyRetry(StanzaKey stanzaKey, String callId, byte[] registrationId, byte retry);

        void onRelayElection(StanzaKey stanzaKey, String callId, byte[] endpoint, int latency);

        void onRelayLatency(StanzaKey stanzaKey, String callId, byte[][] endpoints, int[] latencies,
                int[] priorities, int relayTransactionId);

        void onTransport(StanzaKey stanzaKey, String callId, byte[][] endpoints, int[] endpointPriorities,
                boolean[] endpointEnablePortPredicting, int netMedium);

        void onCallEvent(CallEvent event);

        void onOfferReceipt(Jid from, String id, String callId);

        void onVoipSettings(Jid from, String id, String callId, String voipSettingsType, VoipOptions voipOptions,
                byte[] voipParams, boolean isVoipParamUncompressed);

        void onPreAcceptReceipt(String callId);

        void onPreAcceptAck();

        void onCallReceipt(Jid from, String id, String callId);

        void onRejectAck();

        void onRejectReceipt();

        void onTerminateAck();

        void onTransportAck();

        void onRelayLatencyAck();

        void onRelayElectionAck();

        void onNotifyAck();

        void onMuteAck();

        void onBatteryAck();

        void onFlowControlAck();

        void onGroupUpdateAck();

        void onPendingCounts();
    }

    public static final class StringPair {
        public String first;
        public String second;
    }

    /**
     * Code 117 payload from cachedNode; all fields are final and set once.
     */
    public static final class CachedNode {
        public final String jid;
        public final long timestamp;
        public final MessageNode node;

        public CachedNode(String jid, long timestamp, MessageNode node) {
            this.jid = jid;
            this.timestamp = timestamp;
            this.node = node;
        }
    }

    /**
     * Code 115 payload from hashRetry; the hash array is kept by reference.
     */
    public static final class HashRetry {
        public final StanzaKey stanzaKey;
        public final byte[] hash;
        public final int retryCount;

        public HashRetry(StanzaKey stanzaKey, byte[] hash, int retryCount) {
            this.stanzaKey = stanzaKey;
            this.hash = hash;
            this.retryCount = retryCount;
        }
    }

    public static final class StanzaTime {
        public final StanzaKey stanzaKey;
        public final long time;

        public StanzaTime(StanzaKey stanzaKey, long time) {
            this.stanzaKey = stanzaKey;
            this.time = time;
        }
    }

    /**
     * Code 114 payload from nodeRetry.
     */
    public static final class NodeRetry {
        public final StanzaKey stanzaKey;
        public final MessageNode node;
        public final int retryCount;

        public NodeRetry(StanzaKey stanzaKey, MessageNode node, int retryCount) {
            this.stanzaKey = stanzaKey;
            this.node = node;
            this.retryCount = retryCount;
        }
    }

    /**
     * Code 16 payload from messageKeyInfo.
     */
    public static final class MessageKeyInfo {
        public final ProtocolMessage.MessageKey key;
        public final String participant;
        public final int count;
        public final String extra;

        public MessageKeyInfo(ProtocolMessage.MessageKey key, String participant, int count, String extra) {
            this.key = key;
            this.participant = participant;
            this.count = count;
            this.extra = extra;
        }
    }

    /**
     * Code 2 payload from keyExchangeRequest; all fields are final and set in the constructor.
     */
    public static final class KeyExchangeRequest {
        public final StanzaKey stanzaKey;
        public final ProtocolMessage.MessageKey messageKey;
        public final byte[] data;
        public final int count;
        public final long timestamp;
        public final boolean flag;
        public final byte[] registration;
        public final byte type;
        public final ProtocolNode preKey;
        public final ProtocolNode signedPreKey;
        public final boolean retry;

        public KeyExchangeRequest(StanzaKey stanzaKey, ProtocolMessage.MessageKey messageKey, byte[] data, int count,
                long timestamp, boolean flag, byte[] registration, ProtocolNode preKey, ProtocolNode signedPreKey,
                boolean retry) {
            this.stanzaKey = stanzaKey;
            this.messageKey = messageKey;
            this.data = data;
            this.count = count;
            this.timestamp = timestamp;
            this.flag = flag;
            this.registration = registration;
            // type is fixed at 5 for every instance; the constructor takes no type argument.
            this.type = 5;
            this.preKey = preKey;
            this.signedPreKey = signedPreKey;
            this.retry = retry;
        }
    }

    /**
     * Payload for code 191, built by groupCallRequest: receipts from several targets of one message. The targets list is held by reference.
     */
    public static final class GroupCallRequest {
        public final String id;
        public final String remoteJid;
        public final int status;
        public final List<Pair<String, Long>> targets;
        public final StanzaKey stanzaKey;

        public GroupCallRequest(String id, String remoteJid, int status, List<Pair<String, Long>> targets,
                StanzaKey stanzaKey) {
            this.id = id;
            this.remoteJid = remoteJid;
            this.status = status;
            this.targets = targets;
            this.stanzaKey = stanzaKey;
        }
    }

    /**
     * Payload for code 1, built by callStart: a receipt for messages. The ids array is held by reference, so later
     * changes by the caller are visible to the reader.
     */
    public static final class CallStartInfo {
        public final String[] ids;
        public final boolean fromMe;
        public final String remoteJid;
        public final String participant;
        public final int status;
        public final long timestamp;
        public final StanzaKey stanzaKey;

        public CallStartInfo(String[] ids, boolean fromMe, String remoteJid, String participant, int status, long timestamp,
                StanzaKey stanzaKey) {
            this.ids = ids;
            this.fromMe = fromMe;
            this.remoteJid = remoteJid;
            this.participant = participant;
            this.status = status;
            this.timestamp = timestamp;
            this.stanzaKey = stanzaKey;
        }
    }

    public static final class StanzaText {
        public final String from;
        public final String id;
        public final String text;

        public StanzaText(String from, String id, String text) {
            this.from = from;
            this.id = id;
            this.text = text;
        }
    }

    public static final class StanzaReason {
        public final String from;
        public final String id;
        public final String reason;

        public StanzaReason(String from, String id, String reason) {
            this.from = from;
            this.id = id;
            this.reason = reason;
        }
    }

    /**
     * Payload of the web client's requests (codes 30 to 35, 38 to 41, 162 and 171) as
     * WebClientMessageHandler reads them; ProtocolReader fills the fields of the request it read.
     */
    public static final class MessageStanzaData {
        public final String from;
        public final String id;
        /**
         * Unlike from and id, these fields are mutable and start null or 0; only those the reader
         * fills are set.
         */
        public int queryType;
        public com.lanvedor.protocol.OutgoingMessage payload;
        public com.lanvedor.protocol.GroupAction groupAction;
        public com.lanvedor.protocol.ContactAction contactAction;
        public com.lanvedor.protocol.ChatAction chatAction;
        public com.lanvedor.protocol.PresenceStanza presence;
        public com.lanvedor.protocol.BlockAction blockAction;
        public Jid jid;
        public ProtocolMessage.MessageKey messageKey;
        public int unreadCount;
        public String receiptType;

        public MessageStanzaData(String from, String id) {
            this.from = from;
            this.id = id;
        }
    }

    /** A web-client request for the MessageListeners, under its code. */
    public static Message webRequest(int what, MessageStanzaData data) {
        return Message.obtain(null, 0, what, 0, data);
    }

    /**
     * One holder for many result kinds: each public constructor sets from, id and one result
     * field, leaving the rest null or 0, so the reader must know from the code which field to use.
     */
    public static final class IqResult {
        public String from;
        public String id;
        public int count;
        public ParticipantsResult participantsResult;
        public PictureResult pictureResult;
        public StatusResult statusResult;
        public GroupResult groupResult;
        public BlockListResult blockListResult;
        public ProfileResult profileResult;
        public PrivacyResult privacyResult;
        public SubscriptionResult subscriptionResult;
        public ListResult listResult;
        public Jid jid;
        public ProtocolMessage.MessageKey messageKey;
        public int code;
        public String text;

        /**
         * Private base constructor; every public overload chains to it so from and id are always
         * set.
         */
        private IqResult(String from, String id) {
            this.from = from;
            this.id = id;
        }

        public IqResult(String from, String id, int count, ParticipantsResult participantsResult) {
            this(from, id);
            this.count = count;
            this.participantsResult = participantsResult;
        }

        public IqResult(String from, String id, PictureResult pictureResult) {
            this(from, id);
            this.pictureResult = pictureResult;
        }

        public IqResult(String from, String id, StatusResult statusResult) {
            this(from, id);
            this.statusResult = statusResult;
        }

        public IqResult(String from, String id, GroupResult groupResult) {
            this(from, id);
            this.groupResult = groupResult;
        }

        public IqResult(String from, String id, BlockListResult blockListResult) {
            this(from, id);
            this.blockListResult = blockListResult;
        }

        public IqResult(String from, String id, ProfileResult profileResult) {
            this(from, id);
            this.profileResult = profileResult;
        }

        public IqResult(String from, String id, PrivacyResult privacyResult) {
            this(from, id);
            this.privacyResult = privacyResult;
        }

        /**
         * Used for code 31; count stays 0 here, unlike the code-30 overload.
         */
        public IqResult(String from, String id, ParticipantsResult participantsResult) {
            this(from, id);
            this.participantsResult = participantsResult;
        }

        public IqResult(String from, String id, SubscriptionResult subscriptionResult) {
            this(from, id);
            this.subscriptionResult = subscriptionResult;
        }

        public IqResult(String from, String id, ListResult listResult) {
            this(from, id);
            this.listResult = listResult;
        }

        public IqResult(String from, String id, Jid jid) {
            this(from, id);
            this.jid = jid;
        }

        public IqResult(String from, String id, Jid jid, ProtocolMessage.MessageKey messageKey, int code) {
            this(from, id);
            this.jid = jid;
            this.messageKey = messageKey;
            this.code = code;
        }

        public IqResult(String from, String id, String text, ProtocolMessage.MessageKey messageKey) {
            this(from, id);
            this.text = text;
            this.messageKey = messageKey;
        }
    }

    /**
     * Code 66 payload; the package-private fields are read directly by dispatchMessage case 66.
     */
    public static final class IdentityStoreRequest {
        String jid;
        byte[] identity;
        byte[] registration;
        byte[] preKey;
        byte[] signedPreKey;
        Runnable callback;

        public IdentityStoreRequest(String jid, byte[] identity, byte[] registration, byte[] preKey,
                byte[] signedPreKey, Runnable callback) {
            this.jid = jid;
            this.identity = identity;
            this.registration = registration;
            this.preKey = preKey;
            this.signedPreKey = signedPreKey;
            this.callback = callback;
        }
    }

    /**
     * Code 67 payload; the jid, identity, registration and callback are grouped into a
     * SessionKeyData, read by dispatchMessage through keyData.
     */
    public static final class SessionKeyRequest {
        int type;
        byte[] data;
        SessionKeyData keyData;

        public SessionKeyRequest(int type, byte[] data, String jid, byte[] identity, byte[] registration,
                Runnable callback) {
            this.type = type;
            this.data = data;
            this.keyData = new SessionKeyData(jid, identity, registration, callback);
        }
    }
}

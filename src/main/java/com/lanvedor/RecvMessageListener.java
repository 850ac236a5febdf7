/*
 * Turns decoded server stanzas into local state. Message callbacks build a protocol message from
 * the incoming fields, store it, and then send a receipt and an ack. Other callbacks update
 * contact names, last seen, receipts, business profiles or identity keys, and tell the chat list
 * through chatsNotifier. Many callbacks only log, and those carrying a StanzaKey hand it to
 * stanzaAcker. ServerErrorTracker is given a runnable that asks the same transport to reconnect
 * later.
 */
package com.lanvedor;

import com.lanvedor.abtest.AbTestManager;
import com.lanvedor.biz.catalog.CatalogManager;
import com.lanvedor.contact.sync.ContactSyncRequest;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.keys.IdentityManager;
import com.lanvedor.messaging.BlockList;
import com.lanvedor.messaging.ChatStateStore;
import com.lanvedor.messaging.ChatsNotifier;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.messaging.ProfilePhotoInfo;
import com.lanvedor.messaging.ServerErrorTracker;
import com.lanvedor.messaging.StatusFetcher;
import com.lanvedor.protocol.IncomingMessage;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives what the server sends that is not call signalling or payments, as MessageFactory's
 * dispatchMessage decodes it: incoming messages (stored, then acknowledged with a delivery
 * receipt), push names, receipts, presence, server properties, business profiles, keys and server
 * errors.
 */
public final class RecvMessageListener {
    /**
     * These collaborators are fetched or created once per listener; only the transport and the
     * helpers wrapping it come from the constructor.
     */
    public final BackgroundExecutor backgroundExecutor = BackgroundExecutor.getInstance();
    public final BusinessProfileStore bizProfileStore = BusinessProfileStore.getInstance();
    public final CatalogManager catalogManager = new CatalogManager();
    public final ChatsNotifier chatsNotifier = new ChatsNotifier();
    public final IdentityManager identityManager = new IdentityManager();
    public final ChatCallbacks mainThread = ChatCallbacks.getInstance();
    public final MessageTransport messagingService;
    public final AppPreferences preferences = AppPreferences.getInstance();
    public final ServerErrorTracker serverErrorTracker;
    public final StanzaAcknowledger stanzaAcker;
    public final StatusFetcher statusFetcher;
    public final ChatStateStore statusStore = new ChatStateStore();
    public final BlockList syncManager = new BlockList();
    /**
     * Last-seen times in seconds per jid, written by onLastSeen. The synchronized wrapper makes
     * single puts and gets thread-safe, but iterating it still needs a lock on the map itself.
     */
    public final Map<Jid, Long> lastSeen = Collections.synchronizedMap(new java.util.HashMap<Jid, Long>());

    public RecvMessageListener(final MessageTransport messagingService) {
        this.messagingService = messagingService;
        // The acknowledger and the status fetcher wrap the transport this listener was given, so
        // their acks and requests go out on the same connection.
        this.stanzaAcker = new StanzaAcknowledger(messagingService);
        this.statusFetcher = new StatusFetcher(messagingService);
        // The tracker is handed only this runnable; running it schedules a reconnect on the
        // listener's transport instead of reconnecting at once.
        this.serverErrorTracker = new ServerErrorTracker(new Runnable() {
            @Override
            public void run() {
                messagingService.reconnectLater();
            }
        });
    }

    /** A message for this client: stored as a text message, then receipted and acknowledged. */
    public void onProtocolMessage(ProtocolMessage message) {
        // The cast requires the decoder to hand only IncomingMessage here; any other
        // ProtocolMessage fails with ClassCastException before anything is acked.
        IncomingMessage incoming = (IncomingMessage) message;
        // A revoke is not stored as a new message. It changes the earlier one and is acked, but no
        // delivery receipt is sent for it.
        if ("revoke".equals(incoming.messageType)) {
            onRevoke(incoming);
            messagingService.sendAck(new StanzaKey("message", incoming.from, incoming.id, incoming.participant));
            return;
        }
        // A payment decline works the same way: it updates the request's transaction and is acked,
        // with no stored message and no receipt.
        if (incoming.paymentDecline != null) {
            onPaymentDecline(incoming);
            messagingService.sendAck(new StanzaKey("message", incoming.from, incoming.id, incoming.participant));
            return;
        }
        // Picks the stored form in this order: a group invite that has its invite node, media type
        // 4 as FMessageContact, media with a url and type 1, 2, 3, 13, 20 or 23 through
        // receivedMedia, and anything else as plain text. For example, type 2 without a url
        // becomes text.
        ProtocolMessage text = "group_invite".equals(incoming.messageType) && incoming.groupInvite != null ? readGroupInvite(incoming)
                : incoming.mediaType == 4 ? new com.lanvedor.protocol.messages.FMessageContact(incoming.key, incoming.timestamp)
                : incoming.mediaUrl != null && (incoming.mediaType == 1 || incoming.mediaType == 2 || incoming.mediaType == 3 || incoming.mediaType == 13 || incoming.mediaType == 20 || incoming.mediaType == 23) ? receivedMedia(incoming) : new FMessageText(incoming.key, incoming.timestamp);
        // An invite keeps the subject that readGroupInvite set as its text; every other kind takes
        // the incoming text.
        if (!(text instanceof com.lanvedor.protocol.messages.GroupInviteMessage)) {
            text.setText(incoming.getText());
        }
        text.setMentionedJids(incoming.getMentionedJids());
        // In a group the participant names the sender, so it is parsed into the message's remote
        // resource.
        if (incoming.participant != null) {
            text.parseRemoteResource(com.lanvedor.jid.JidFactory.getInstance(), incoming.participant);
        }
        // the sender's push name is kept before the chat list reloads for its message
        if (incoming.pushName != null) {
            // The name is filed under the participant in a group and under the chat otherwise.
            onPushName(incoming.participant != null ? com.lanvedor.jid.JidFactory.getInstance().fromString(incoming.participant) : incoming.key.remoteJid, incoming.pushName);
        }
        // A false result is logged as a duplicate. A duplicate still gets the receipt and ack
        // below, but it does not reach messageSender again.
        if (!MessageStore.getInstance().insertMessage(text)) {
            Log.w("recvmessagelistener/on-message/duplicate " + incoming.key);
        } else {
            messagingService.messageSender.onMessageReceived(incoming.key);
        }
        // The receipt goes first and the stanza ack second. Both are sent whether or not the
        // insert was new.
        messagingService.sendReceipt(incoming.key, incoming.participant, null);
        messagingService.sendAck(new StanzaKey("message", incoming.from, incoming.id, incoming.participant));
    }

    public void onPushName(Jid jid, String pushName) {
        // Null names are dropped. Otherwise a ChatInfo carrying only the jid and display name is
        // written to the contact store, and the chat list is told.
        if (pushName == null) {
            return;
        }
        ChatInfo info = new ChatInfo(jid);
        info.displayName = pushName;
        ContactStore.getInstance().updateValues(Collections.singletonList(info));
        chatsNotifier.notifyChanged(jid);
    }

    public void onPushNameUpdate(Jid jid, String pushName) {
        onPushName(jid, pushName);
    }

    /** The server's properties: its A/B values. */
    public void onServerProperties(Map<String, String> properties) {
        Log.i("recvmessagelistener/on-server-properties " + properties.size());
        // The same map goes first to the A/B manager and then to AppProps, and only then are the
        // status-ad settings below read.
        AbTestManager.getInstance().updateValues(properties);
        AppProps.update(properties);
        // status ads are allowed where the server's status_ads_enabled says so; its display limit says whether their files are fetched
        com.lanvedor.statusads.StatusAdSessionManager ads = com.lanvedor.statusads.StatusAdSessionManager.getInstance();
        ads.adsAllowed = com.lanvedor.statusads.StatusAdSettings.getInstance().isFeatureEnabled();
        ads.refreshDisplayState();
        ads.updateAdState();
    }

    public void onLastSeen(Jid jid, String pushName, long lastSeenSeconds) {
        // Stores the raw seconds; a later value for the same jid replaces the earlier one.
        lastSeen.put(jid, lastSeenSeconds);
        if (pushName != null) {
            onPushName(jid, pushName);
        }
        chatsNotifier.notifyChanged(jid);
    }

    public void onStatusMedia(Jid jid, Jid author, int media) {
        // The store is updated before the notifier fires, so a chat-list redraw reads the new
        // value.
        statusStore.set(jid, author, media);
        chatsNotifier.notifyChanged(jid);
    }

    public void onDeliveryReceipt(String from, String msgId, Jid jid) {
        // Delivery receipts set status 5, and read receipts set status 13, both through onReceipt.
        onReceipt(from, msgId, 5);
    }

    public void onReadReceipt(String from, String msgId, Jid jid) {
        onReceipt(from, msgId, 13);
    }

    private void onReceipt(String from, String msgId, int status) {
        // The key is built with fromMe true, because receipts concern messages this account sent.
        // If fromString gives null or msgId is null, nothing is updated.
        Jid chat = com.lanvedor.jid.JidFactory.getInstance().fromString(from);
        if (chat != null && msgId != null) {
            MessageStatusUpdater.getInstance().updateStatusAsync(new ProtocolMessage.MessageKey(chat, true, msgId), status, null);
        }
    }

    public void onServerAck(StanzaKey stanzaKey) {
        Log.i("recvmessagelistener/on-server-ack " + stanzaKey);
    }

    public void onServerNack(StanzaKey stanzaKey) {
        Log.w("recvmessagelistener/on-server-nack " + stanzaKey);
    }

    public void onServerStatus(int code) {
        Log.w("recvmessagelistener/on-capability-error " + code);
    }

    public void onError(Exception exception) {
        Log.e("recvmessagelistener/on-error", exception);
    }

    public void onProfilePhoto(ProfilePhotoInfo info) {
        Log.i("recvmessagelistener/on-profile-photo " + info.jid + " " + info.id);
        chatsNotifier.notifyChanged(info.jid);
    }

    public void onProfilePhotoError(Jid jid, int code) {
        Log.w("recvmessagelistener/on-profile-photo-error " + jid + " " + code);
    }

    public void onTimeRange(StanzaKey stanzaKey, long before, long after) {
        Log.i("recvmessagelistener/on-sync-full " + before + " " + after);
        // Only the acknowledgement matters here; the before and after values are only logged.
        stanzaAcker.acknowledge(stanzaKey);
    }

    public void onContactSyncResult(StanzaKey stanzaKey, byte[] jidHash, ContactSyncRequest.SyncFlags flags) {
        Log.i("recvmessagelistener/on-sync-add");
        // The sync result is acknowledged and logged; jidHash and flags are not kept.
        stanzaAcker.acknowledge(stanzaKey);
    }

    public void onJidHashRequest(StanzaKey stanzaKey, byte[] jidHash) {
        Log.i("recvmessagelistener/on-sync-add");
        stanzaAcker.acknowledge(stanzaKey);
    }

    public void onSessionKeys(int type, byte[] data, String jid, byte[] identity, byte[] registration, Runnable callback) {
        // The identity and registration bytes are stored for the jid in the identity database. The
        // callback runs only after storing, and it may be null.
        com.lanvedor.keys.IdentityKeys.store(identityManager.database, jid, identity, registration, null, null);
        if (callback != null) {
            callback.run();
        }
    }

    public void onItems(StanzaKey stanzaKey, List items) {
        // items must not be null, since its size is read for the log.
        Log.i("recvmessagelistener/on-items " + items.size());
        stanzaAcker.acknowledge(stanzaKey);
    }

    public void onEmailCode(String code, String email) {
        // Only whether a code and an email were present is logged, never their values.
        Log.i("recvmessagelistener/on-two-factor-auth " + (code != null) + " " + (email != null));
    }

    public void onEmailCodeError(String code, String email, int errorCode, String errorMessage) {
        Log.w("recvmessagelistener/on-two-factor-auth-error " + errorCode + " " + errorMessage);
    }

    public void onEmailVerification(boolean code, boolean email) {
        Log.i("recvmessagelistener/on-two-factor-auth-state " + code + " " + email);
    }

    public void onLanguagePack(Locale[] requestLocales, Locale locale, String hash, String namespace, byte[] blob) {
        Log.i("recvmessagelistener/on-language-pack " + locale + " " + namespace);
    }

    public void onLanguagePackError(Locale[] requestLocales, String[] haveHashes, String namespace, int errorCode) {
        Log.w("recvmessagelistener/on-language-pack-error " + errorCode);
    }

    public void onVerifiedName(Jid jid, byte[] certBlob, long serial, int level) {
        // Routes through the static handleVerifiedName, which logs and refreshes the chat; the
        // certificate bytes are not stored.
        handleVerifiedName(this, jid, certBlob, serial, level);
    }

    public void onVerifiedNameError(Jid jid, int errorCode) {
        Log.w("recvmessagelistener/on-verified-name-error " + jid + " " + errorCode);
    }

    /** A business's verified name changed: the chat shows it anew. */
    public static void handleVerifiedName(RecvMessageListener listener, Jid jid, byte[] certBlob, long serial, int level) {
        Log.i("recvmessagelistener/on-verified-name " + jid + " serial=" + serial + " level=" + level);
        listener.chatsNotifier.notifyChanged(jid);
    }

    public void onBizProfileError(int errorCode) {
        Log.w("recvmessagelistener/on-get-biz-profile-error " + errorCode);
    }

    public void onBizProfileUpdated(Jid jid, BusinessProfileData profile) {
        // The profile is saved before the chat list is told, so a redraw reads it.
        bizProfileStore.save(jid, profile);
        chatsNotifier.notifyChanged(jid);
    }

    public void onBizListError(int errorCode) {
        Log.w("recvmessagelistener/on-biz-list-error " + errorCode);
    }

    public void onJidError(String jid, int errorCode) {
        Log.w("recvmessagelistener/on-jid-error " + jid + " " + errorCode);
    }

    public void onJidChanged(StanzaKey stanzaKey, long timestamp, String oldJid, String newJid) {
        Log.i("recvmessagelistener/on-jid-changed " + oldJid + " " + newJid);
        // The jid change is logged and acknowledged; neither jid is rewritten in local stores
        // here.
        stanzaAcker.acknowledge(stanzaKey);
    }

    public void onExpiringData(StanzaKey stanzaKey, long timestamp, byte[] data, long expirationTimestamp) {
        Log.i("recvmessagelistener/on-gdpr " + timestamp + " " + expirationTimestamp);
        stanzaAcker.acknowledge(stanzaKey);
    }

    public void onEditBizProductError(int errorCode) {
        Log.w("recvmessagelistener/on-edit-biz-product-error " + errorCode);
    }

    public void onDeleteBizProductError(int errorCode) {
        Log.w("recvmessagelistener/on-delete-biz-product-error " + errorCode);
    }

    /**
     * The sender deleted one of its messages for everyone: the stored message becomes a revoked
     * one, unless the mod's "keep deleted messages" (BegalPrivacy.AntiRevoke) keeps it for its chat.
     */
    private void onRevoke(IncomingMessage incoming) {
        // The revoked message's id travels as the revoke's text. The key uses fromMe false because
        // the revoke came from the other side of this chat.
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(incoming.key.remoteJid, false, incoming.getText());
        ProtocolMessage stored = MessageStore.getInstance().getMessage(key);
        // A revoke for a message that was never stored is only logged.
        if (stored == null) {
            Log.w("recvmessagelistener/on-revoke/no-such-message " + key);
        } else if (indo.begaldev.whatsapp.ManualGuide.mod.BegalPrivacy.AntiRevoke(stored)) {
            Log.i("recvmessagelistener/on-revoke/kept " + key);
        } else {
            MessageStore.getInstance().revokeMessage(key);
        }
    }

    /** A received product: its title, and its description as the message's text. */
    private static com.lanvedor.protocol.messages.ProductMessage receivedProduct(IncomingMessage incoming) {
        com.lanvedor.protocol.messages.ProductMessage product = new com.lanvedor.protocol.messages.ProductMessage(incoming.key, incoming.timestamp);
        // The incoming title is used as the product's senderName.
        product.senderName = incoming.title;
        product.plainText = incoming.getText();
        return product;
    }

    /** A received picture, audio, video, GIF, sticker or product: its file is fetched from its url when its chat shows it. */
    private static com.lanvedor.protocol.message.MediaMessage receivedMedia(IncomingMessage incoming) {
        // Type 1 is an image, 23 a product, 2 audio, 13 a GIF and 20 a sticker. Every other type
        // that reaches here becomes a video, and onProtocolMessage lets only 3 through besides
        // these.
        com.lanvedor.protocol.message.MediaMessage media = incoming.mediaType == 1
                ? new com.lanvedor.protocol.messages.FMessageImage(incoming.key, incoming.timestamp)
                : incoming.mediaType == 23 ? receivedProduct(incoming)
                : incoming.mediaType == 2 ? new com.lanvedor.protocol.messages.FMessageAudio(incoming.key, incoming.timestamp)
                : incoming.mediaType == 13 ? new com.lanvedor.protocol.messages.FMessageGif(incoming.key, incoming.timestamp)
                : incoming.mediaType == 20 ? new com.lanvedor.protocol.messages.StickerMessage(incoming.key, incoming.timestamp)
                : new com.lanvedor.protocol.message.FMessageVideo(incoming.key, incoming.timestamp);
        media.url = incoming.mediaUrl;
        media.mimeType = incoming.mimeType;
        media.fileSize = incoming.mediaSize;
        media.fileSha256 = incoming.mediaHash;
        media.duration = incoming.mediaDuration;
        // a voice note is an audio message of the voice-note mime type
        media.subtype = incoming.mediaType == 2 && MessageStore.VOICE_NOTE_MIME_TYPE.equals(incoming.mimeType) ? 1 : 0;
        // The download key is the file hash when there is one, and otherwise the url.
        media.downloadKey = incoming.mediaHash != null ? incoming.mediaHash : incoming.mediaUrl;
        media.mediaData = new MediaDataSnapshot();
        // Without a media key the message keeps an empty snapshot and no encrypted hash. With one,
        // the base64 key is decoded and applied to the snapshot for this media type; a malformed
        // key throws IllegalArgumentException from the decode.
        if (incoming.mediaKey != null) {
            media.fileEncSha256 = incoming.mediaEncHash;
            com.lanvedor.media.MediaEncryptionInfo.applyMediaKey(media.mediaData, android.util.Base64.decode(incoming.mediaKey, android.util.Base64.NO_WRAP), media.type);
        }
        return media;
    }

    /** The payer declined a request this user made: the request's transaction shows as declined (status 18). */
    private void onPaymentDecline(IncomingMessage incoming) {
        com.lanvedor.protocol.messages.DeclinePaymentMessage decline = new com.lanvedor.protocol.messages.DeclinePaymentMessage(incoming.key, incoming.timestamp);
        // The declined request's id and target come from the decline node's attributes; each is
        // null when the attribute is absent.
        decline.paymentMessageId = incoming.paymentDecline.getAttribute("message-id", null);
        decline.setTargetJid(com.lanvedor.jid.JidFactory.getInstance().fromString(incoming.paymentDecline.getAttribute("target", null)));
        // The request was sent by this user, so its key uses fromMe true in the same chat.
        ProtocolMessage.MessageKey requestKey = new ProtocolMessage.MessageKey(incoming.key.remoteJid, true, decline.paymentMessageId);
        ProtocolMessage request = com.lanvedor.data.Contacts.getInstance().getMessage(requestKey);
        // If the request is not found or has no payment info, a new transaction is made for its
        // id, so the decline is still recorded.
        com.lanvedor.data.payments.PaymentTransaction transaction = request != null && request.paymentInfo != null ? request.paymentInfo
                : new com.lanvedor.data.payments.PaymentTransaction(null, decline.paymentMessageId, incoming.key.remoteJid, true, 0);
        // Status 18 and the decline's timestamp are written under the request's key, not the
        // decline's.
        transaction.status = 18;
        transaction.statusTimestamp = incoming.timestamp;
        MessageStore.getInstance().updatePaymentTransaction(requestKey, transaction);
        chatsNotifier.notifyChanged(incoming.key.remoteJid);
    }

    /** A group-invite message: the group's jid, invite code, expiration (seconds) and subject. */
    private static ProtocolMessage readGroupInvite(IncomingMessage incoming) {
        com.lanvedor.protocol.messages.GroupInviteMessage invite = new com.lanvedor.protocol.messages.GroupInviteMessage(incoming.key, incoming.timestamp);
        invite.groupJid = com.lanvedor.jid.JidFactory.getInstance().fromString(incoming.groupInvite.getAttribute("jid", null));
        invite.code = incoming.groupInvite.getAttribute("code", null);
        // A missing expiration reads as 0. A non-numeric one throws NumberFormatException out of
        // onProtocolMessage, before anything is stored, receipted or acked.
        invite.expiration = Long.parseLong(incoming.groupInvite.getAttribute("expiration", "0"));
        invite.subject = incoming.groupInvite.getAttribute("subject", null);
        // The subject doubles as the text, which is why onProtocolMessage skips setText for
        // invites.
        invite.setText(invite.subject);
        return invite;
    }
}

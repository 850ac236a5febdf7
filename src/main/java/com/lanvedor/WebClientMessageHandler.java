/*
 * Receives web-client stanzas as Android Messages and carries out what they ask on the phone:
 * login and QR pairing, chat, group, contact, block and presence actions, receipts, and data
 * queries. getMessageTypes lists the what codes routed here, and handleMessage branches on them.
 * Each branch either acts inline or hands the work to a task on backgroundExecutor or to the
 * group, contact, location and login collaborators. Many handlers first require
 * loginState.hasSession() and a false messagingClient.isHandled(id). Many replies go out through
 * acknowledge or sendErrorResponse, which record the status in qrSession, send it, ack the stanza
 * and touch the session. One shared instance comes from getInstance.
 */
package com.lanvedor;

import android.content.ContentValues;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.lanvedor.am.BrowserSessionStore;
import com.lanvedor.am.LoginConfig;
import com.lanvedor.am.LoginState;
import com.lanvedor.am.QrChallenge;
import com.lanvedor.am.QrCrypto;
import com.lanvedor.am.QrSession;
import com.lanvedor.am.QrSessionLocationCallback;
import com.lanvedor.am.QrTimeoutTask;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;
import com.lanvedor.core.NetworkStateManager;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.CallLogStore;
import com.lanvedor.data.ChatDataStore;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.ChatInfoStore;
import com.lanvedor.data.ChatListStore;
import com.lanvedor.data.ChatStorage;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.Contact;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.DeviceStore;
import com.lanvedor.data.GroupInfoStore;
import com.lanvedor.data.LastMessageStore;
import com.lanvedor.data.MediaStore;
import com.lanvedor.data.MessageDataSource;
import com.lanvedor.data.MessageRepository;
import com.lanvedor.data.ReadReceiptSender;
import com.lanvedor.data.ReceiptLookup;
import com.lanvedor.data.ReceiptStore;
import com.lanvedor.data.SessionStore;
import com.lanvedor.data.StarStore;
import com.lanvedor.data.StickerStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.keys.MediaKeySet;
import com.lanvedor.location.LiveLocationManager;
import com.lanvedor.location.LocationCache;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.media.MediaReuploadTask;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.messaging.LoadMessagesTask;
import com.lanvedor.messaging.MessageFactory;
import com.lanvedor.messaging.MessageListener;
import com.lanvedor.messaging.MessageScheduler;
import com.lanvedor.messaging.MessageService;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.notification.NotificationHelper;
import com.lanvedor.protocol.BlockAction;
import com.lanvedor.protocol.ChatAction;
import com.lanvedor.protocol.ContactAction;
import com.lanvedor.protocol.FeaturePayload;
import com.lanvedor.protocol.GroupAction;
import com.lanvedor.protocol.GroupDescriptionCallback;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.protocol.LocationRecord;
import com.lanvedor.protocol.MessageBuilderFactory;
import com.lanvedor.protocol.MessageStatus;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.OutgoingMessage;
import com.lanvedor.protocol.PresenceStanza;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.StickerMessage;
import com.lanvedor.protocol.query.AddressQuery;
import com.lanvedor.protocol.query.AdminQuery;
import com.lanvedor.protocol.query.ErrorPayload;
import com.lanvedor.protocol.query.FeatureQuery;
import com.lanvedor.protocol.query.FeatureRequest;
import com.lanvedor.protocol.query.ListQuery;
import com.lanvedor.protocol.query.LocationEntry;
import com.lanvedor.protocol.query.LocationQuery;
import com.lanvedor.protocol.query.MediaQuery;
import com.lanvedor.protocol.query.ReceiptEntry;
import com.lanvedor.protocol.query.ReportQuery;
import com.lanvedor.protocol.query.SubjectQuery;
import com.lanvedor.protocol.query.TimerQuery;
import com.lanvedor.settings.MediaSettings;
import com.lanvedor.stickers.StickerRepository;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;
import com.lanvedor.voipcalling.CallManager;
import com.lanvedor.voipcalling.Voip;

import shared.util.helper.common.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WebClientMessageHandler implements MessageListener {

    /**
     * Published through double-checked locking in getInstance; volatile makes sure that a thread
     * which sees a non-null value also sees the fully constructed handler.
     */
    private static volatile WebClientMessageHandler instance;
    final Random random = new Random();
    private final AppContextHolder appCore;
    public final Clock clock;
    final ChatCallbacks messageProcessor;
    final AuthManager authManager;
    final ChatMediaHelper myAccount;
    private final AppSessionManager mediaUploader;
    public final BackgroundExecutor backgroundExecutor;
    final ChatInfoCache chatInfoCache;
    public final JidFactory jidResolver;
    public final LoginState loginState;
    /**
     * Web-session state. Many handler paths call touch() and checkIdle() on it after replying, and
     * recordResponse stores the status sent for a request id.
     */
    public final QrSession qrSession;
    private final MessageDataSource messageStore;
    /**
     * Besides group operations, this queue also sets the status text, downloads relayed media and
     * holds the connection and send queue used for group descriptions.
     */
    public final MessageService groupTaskQueue;
    final ChatStore3 contactStore;
    final ChatDataStore chatDataStore;
    final ChatActivity unreadNotifier;
    public final AckSender ackSender;
    final ContactInfoCache presenceStore;
    final ContactPhotoManager contactPhotoManager;
    private final CallLogStore callLogStore;
    private final LocationSharer locationSharer;
    private final CallManager voipStore;
    final GroupInfoStore groupInfoStore;
    final SessionStore sessionStore;
    /**
     * Outbound channel for statuses, query results and initiate results. isHandled(id) is
     * consulted before an action runs, and the action is skipped when it returns true. Its
     * connected flag decides whether a ping gets a reply.
     */
    public final MessageTransport messagingClient;
    private final AccountInfo accountInfo;
    final BlockStore blockStore;
    final DeviceStore deviceStore;
    private final StatusDispatcher statusDispatcher;
    final ReceiptLookup receiptLookup;
    private final BlockListManager blockListManager;
    public final MessageRepository messageRepository;
    private final StickerStore stickerStore;
    public final GroupManager groupManager;
    final LastMessageStore lastMessageStore;
    final ChatListStore chatListStore;
    public final ChatSettingsStore chatSettings;
    private final ParticipantSource participantSource;
    final StickerRepository stickerRepository;
    private final ReadReceiptSender readReceiptSender;
    final MediaStore mediaStore;
    private final NotificationHelper notificationManager;
    private final NetworkStateManager networkState;
    private final PresenceSender presenceSender;
    private final ContactActionQueue contactActionQueue;
    private final ContactActionFactory contactActionFactory;
    final MediaSettings mediaSettings;
    private final StarStore starStore;
    final AppPreferences preferences;
    final ProfileStore profileStore;
    private final LocationProvider locationProvider;
    final ReceiptStore receiptStore;
    public final MessageBuilderFactory messageBuilderFactory;
    public final ConversationObservers groupCache;
    final MessageScheduler messageQueue;
    public final LocationCache locationCache;
    private final ReadStateManager readStateManager;
    private final MediaTransferManager mediaRetryManager;
    final ChatStorage chatStorage;
    final ContactCache contactCache;
    final SharedLocationStore sharedLocationStore;
    private final ChatInfoStore chatInfoStore;
    private final MediaSettings.Callback mediaSettingsCallback;
    public final LiveLocationManager liveLocationManager;
    /**
     * Taken from DataConfig rather than passed in directly. Relayed non-sticker messages are
     * inserted by an InsertMessageTask posted here.
     */
    final Handler mainHandler;

    /**
     * Private, so the only instance comes from getInstance. Each argument is stored in the field
     * of the same name, except dataConfig, of which only the handler is kept.
     */
    private WebClientMessageHandler(AppContextHolder appCore, Clock clock, ChatCallbacks messageProcessor,
            AuthManager authManager, ChatMediaHelper myAccount, AppSessionManager mediaUploader,
            BackgroundExecutor backgroundExecutor, ChatInfoCache chatInfoCache, JidFactory jidResolver,
            LoginState loginState, QrSession qrSession, MessageDataSource messageStore, MessageService groupTaskQueue,
            ChatStore3 contactStore, ChatDataStore chatDataStore, ChatActivity unreadNotifier, AckSender ackSender,
            ContactInfoCache presenceStore, ContactPhotoManager contactPhotoManager, CallLogStore callLogStore,
            LocationSharer locationSharer, CallManager voipStore, GroupInfoStore groupInfoStore,
            SessionStore sessionStore, MessageTransport messagingClient, AccountInfo accountInfo, BlockStore blockStore,
            DeviceStore deviceStore, StatusDispatcher statusDispatcher, ReceiptLookup receiptLookup,
            BlockListManager blockListManager, MessageRepository messageRepository, StickerStore stickerStore,
            GroupManager groupManager, LastMessageStore lastMessageStore, ChatListStore chatListStore,
            ChatSettingsStore chatSettings, ParticipantSource participantSource,
            StickerRepository stickerRepository, DataConfig dataConfig, ReadReceiptSender readReceiptSender,
            MediaStore mediaStore, NotificationHelper notificationManager, NetworkStateManager networkState,
            PresenceSender presenceSender, ContactActionQueue contactActionQueue,
            ContactActionFactory contactActionFactory, MediaSettings mediaSettings, StarStore starStore,
            AppPreferences preferences, ProfileStore profileStore, LocationProvider locationProvider,
            ReceiptStore receiptStore, MessageBuilderFactory messageBuilderFactory, ConversationObservers groupCache,
            MessageScheduler messageQueue, LocationCache locationCache, ReadStateManager readStateManager,
            MediaTransferManager mediaRetryManager, ChatStorage chatStorage, ContactCache contactCache,
            SharedLocationStore sharedLocationStore, ChatInfoStore chatInfoStore,
            MediaSettings.Callback mediaSettingsCallback, LiveLocationManager liveLocationManager) {
        this.appCore = appCore;
        this.clock = clock;
        this.messageProcessor = messageProcessor;
        this.authManager = authManager;
        this.myAccount = myAccount;
        this.mediaUploader = mediaUploader;
        this.backgroundExecutor = backgroundExecutor;
        this.chatInfoCache = chatInfoCache;
        this.jidResolver = jidResolver;
        this.loginState = loginState;
        this.qrSession = qrSession;
        this.messageStore = messageStore;
        this.groupTaskQueue = groupTaskQueue;
        this.contactStore = contactStore;
        this.chatDataStore = chatDataStore;
        this.unreadNotifier = unreadNotifier;
        this.ackSender = ackSender;
        this.presenceStore = presenceStore;
        this.contactPhotoManager = contactPhotoManager;
        this.callLogStore = callLogStore;
        this.locationSharer = locationSharer;
        this.voipStore = voipStore;
        this.groupInfoStore = groupInfoStore;
        this.sessionStore = sessionStore;
        this.messagingClient = messagingClient;
        this.accountInfo = accountInfo;
        this.blockStore = blockStore;
        this.deviceStore = deviceStore;
        this.statusDispatcher = statusDispatcher;
        this.receiptLookup = receiptLookup;
        this.blockListManager = blockListManager;
        this.messageRepository = messageRepository;
        this.stickerStore = stickerStore;
        this.groupManager = groupManager;
        this.lastMessageStore = lastMessageStore;
        this.chatListStore = chatListStore;
        this.chatSettings = chatSettings;
        this.participantSource = participantSource;
        this.stickerRepository = stickerRepository;
        this.readReceiptSender = readReceiptSender;
        this.mediaStore = mediaStore;
        this.notificationManager = notificationManager;
        this.networkState = networkState;
        this.presenceSender = presenceSender;
        this.contactActionQueue = contactActionQueue;
        this.contactActionFactory = contactActionFactory;
        this.mediaSettings = mediaSettings;
        this.starStore = starStore;
        this.preferences = preferences;
        this.profileStore = profileStore;
        this.locationProvider = locationProvider;
        this.receiptStore = receiptStore;
        this.messageBuilderFactory = messageBuilderFactory;
        this.groupCache = groupCache;
        this.messageQueue = messageQueue;
        this.locationCache = locationCache;
        this.readStateManager = readStateManager;
        this.mediaRetryManager = mediaRetryManager;
        this.chatStorage = chatStorage;
        this.contactCache = contactCache;
        this.sharedLocationStore = sharedLocationStore;
        this.chatInfoStore = chatInfoStore;
        this.mediaSettingsCallback = mediaSettingsCallback;
        this.liveLocationManager = liveLocationManager;
        this.mainHandler = dataConfig.handler;
    }

    /**
     * Returns 20 when z is true, or when timestamp is less than one day (86,400,000 ms) old;
     * otherwise returns 1. Example: with z false and timestamp 90,000,000 ms in the past, the
     * result is 1. timestamp is compared with System.currentTimeMillis(), not the injected clock,
     * so it must be epoch milliseconds.
     */
    static int getQueryLimit(long timestamp, boolean z) {
        int limit = 20;
        if (!(z || System.currentTimeMillis() < DateUtils.DAY_IN_MILLIS + timestamp)) {
            limit = 1;
        }
        return limit;
    }

    /**
     * Passes a web-client call command to the native VoIP layer and turns its result into a
     * status: 200 when the native call returns 0, and 409 otherwise. handleLogout calls it with
     * action 3 for the current call and ignores the result.
     */
    static int handleWebClientMessage(String callId, String from, int action) {
        return Voip.nativeHandleWebClientMessage(callId, from, action) != 0 ? 409 : 200;
    }

    /**
     * Builds the shared handler lazily on first use. The second null check inside the class lock
     * stops two threads that both saw null from each building an instance.
     */
    public static WebClientMessageHandler getInstance() {
        if (instance == null) {
            synchronized (WebClientMessageHandler.class) {
                if (instance == null) {
                    // The arguments are positional and must follow the constructor's parameter
                    // order. Each one comes from its own class's singleton accessor or INSTANCE
                    // field.
                    instance = new WebClientMessageHandler(AppContextHolder.INSTANCE, Clock.getInstance(),
                            ChatCallbacks.getInstance(), AuthManager.getInstance(), ChatMediaHelper.getInstance(),
                            AppSessionManager.getInstance(), BackgroundExecutor.getInstance(),
                            ChatInfoCache.getInstance(), JidFactory.getInstance(), LoginState.getInstance(),
                            QrSession.getInstance(), MessageDataSource.getInstance(), MessageService.getInstance(),
                            ChatStore3.getInstance(), ChatDataStore.getInstance(), ChatActivity.getInstance(),
                            AckSender.getInstance(), ContactInfoCache.getInstance(), ContactPhotoManager.getInstance(),
                            CallLogStore.getInstance(), LocationSharer.getInstance(), CallManager.getInstance(),
                            GroupInfoStore.getInstance(), SessionStore.getInstance(), MessageTransport.getInstance(),
                            AccountInfo.getInstance(), BlockStore.getInstance(), DeviceStore.getInstance(),
                            StatusDispatcher.getInstance(), ReceiptLookup.getInstance(),
                            BlockListManager.getInstance(), MessageRepository.getInstance(),
                            StickerStore.getInstance(), GroupManager.getInstance(), LastMessageStore.getInstance(),
                            ChatListStore.getInstance(), ChatSettingsStore.getInstance(),
                            ParticipantSource.getInstance(),
                            StickerRepository.getInstance(), DataConfig.instance, ReadReceiptSender.getInstance(),
                            MediaStore.getInstance(), NotificationHelper.getInstance(),
                            NetworkStateManager.getInstance(), PresenceSender.getInstance(),
                            ContactActionQueue.getInstance(), ContactActionFactory.getInstance(),
                            MediaSettings.getInstance(), StarStore.getInstance(), AppPreferences.getInstance(),
                            ProfileStore.getInstance(), LocationProvider.getInstance(), ReceiptStore.getInstance(),
                            MessageBuilderFactory.getInstance(), ConversationObservers.INSTANCE,
                            MessageScheduler.getInstance(), LocationCache.getInstance(),
                            ReadStateManager.getInstance(), MediaTransferManager.getInstance(),
                            ChatStorage.getInstance(), ContactCache.getInstance(), SharedLocationStore.INSTANCE,
                            ChatInfoStore.getInstance(), MediaSettings.Callback.INSTANCE,
                            LiveLocationManager.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Applies a chat-level change requested by the web client and answers with a single status.
     * Nothing happens and nothing is sent, not even an ack, when there is no session or the
     * request id is already handled. Each case leaves a code. A code of 200 goes out through
     * acknowledge, and any other code goes out through sendErrorResponse.
     */
    private void handleChatAction(String from, String id, ChatAction chatAction) {
        Jid jid = chatAction.jid;
        int type = chatAction.type;
        if (this.loginState.hasSession() && !this.messagingClient.isHandled(id)) {
            int code;
            switch (type) {
                // Type 1 has two forms. Without keys it clears the whole chat, guarded by lastKey,
                // and keepStarred is inverted for clearChat's flag. With keys it deletes just
                // those messages, and only when lastKey is absent.
                case 1:
                    if (chatAction.keys == null) {
                        ProtocolMessage last = this.lastMessageStore.getLastMessage(jid);
                        // The request carries the key of the last message the client expects. The
                        // action runs when both sides have no last message or the keys are equal.
                        // Otherwise the chat has changed on the phone, the reply is 409 and
                        // nothing is cleared. Example: the phone's last key is K5 and the request
                        // carries K4, so the reply is 409.
                        if (last == null && chatAction.lastKey == null || last != null && last.key.equals(chatAction.lastKey)) {
                            this.unreadNotifier.clearChat(jid, !chatAction.keepStarred, false, false);
                            code = 200;
                        } else {
                            code = 409;
                        }
                        break;
                    }
                    // The code starts at 400. A request that has lastKey set, or whose keys
                    // resolve to no stored message, therefore ends in 400.
                    code = 400;
                    if (chatAction.lastKey == null) {
                        // Keys with no stored message are skipped, and the rest are deleted in a
                        // single call.
                        ArrayList<ProtocolMessage> list = new ArrayList<>(chatAction.keys.length);
                        for (ProtocolMessage.MessageKey key : chatAction.keys) {
                            ProtocolMessage found = this.messageRepository.getMessage(key);
                            if (found != null) {
                                list.add(found);
                            }
                        }
                        if (list.size() > 0) {
                            this.messageRepository.deleteMessages(list, chatAction.keepStarred, false);
                            code = 200;
                        }
                    }
                    break;
                case 2: {
                    // Type 2 deletes the whole chat, only when the lastKey guard passes.
                    ProtocolMessage last = this.lastMessageStore.getLastMessage(jid);
                    if (last == null && chatAction.lastKey == null || last != null && last.key.equals(chatAction.lastKey)) {
                        this.unreadNotifier.deleteChat(Checks.checkNotNull(jid), false, false);
                        code = 200;
                    } else {
                        code = 409;
                    }
                    break;
                }
                // Type 3 archives and type 4 unarchives. The guard is tried first against the last
                // message and then against the last visible message, so a client that only saw
                // visible messages still matches. Archiving a pinned chat also unpins it, with pin
                // time 0.
                case 3:
                case 4: {
                    ProtocolMessage last = this.lastMessageStore.getLastMessage(jid);
                    if (last == null && chatAction.lastKey == null || last != null && last.key.equals(chatAction.lastKey)) {
                        this.messageStore.setArchived(Checks.checkNotNull(jid), type == 3);
                        if (type == 3 && this.chatSettings.isPinned(jid)) {
                            this.chatSettings.setPinned(jid, false, 0L);
                        }
                        code = 200;
                        break;
                    }
                    ProtocolMessage lastVisible = this.lastMessageStore.getLastVisibleMessage(jid);
                    if (lastVisible == null && chatAction.lastKey == null || lastVisible != null && lastVisible.key.equals(chatAction.lastKey)) {
                        this.messageStore.setArchived(Checks.checkNotNull(jid), type == 3);
                        if (type == 3 && this.chatSettings.isPinned(jid)) {
                            this.chatSettings.setPinned(jid, false, 0L);
                        }
                        code = 200;
                    } else {
                        code = 409;
                    }
                    break;
                }
                // Mutes until muteEnd only when the chat is not muted yet; a second mute request
                // gets 409.
                case 5:
                    if (!this.chatSettings.isMuted(Checks.checkNotNull(jid))) {
                        this.unreadNotifier.muteChat(Checks.checkNotNull(jid), chatAction.muteEnd, false, false);
                        code = 200;
                    } else {
                        code = 409;
                    }
                    break;
                case 6: {
                    // Unmute is guarded by the current mute end. The stored value is cut to whole
                    // seconds, still expressed in milliseconds, before the comparison, and -1
                    // passes unchanged. Example: a stored 7,250 becomes 7,000, which matches a
                    // request muteTimestamp of 7,000; a request of 7,250 does not match.
                    long muteEnd = this.chatSettings.getChatSettings(Checks.checkNotNull(jid)).getMuteEndTime();
                    // compared at second precision
                    if ((muteEnd != -1L ? muteEnd / 1000L * 1000L : muteEnd) == chatAction.muteTimestamp) {
                        this.unreadNotifier.unmuteChat(Checks.checkNotNull(jid), false);
                        code = 200;
                    } else {
                        code = 409;
                    }
                    break;
                }
                // Type 7 needs a jid, keys and no lastKey. Keys with no stored message are
                // dropped, and the reply is 400 when none remain.
                case 7:
                    code = 400;
                    if (jid != null && chatAction.lastKey == null && chatAction.keys != null) {
                        Collection<ProtocolMessage> messages = this.messageRepository.getMessages(Arrays.asList(chatAction.keys));
                        if (messages.size() > 0) {
                            this.unreadNotifier.deleteMessages(messages, false);
                            code = 200;
                        }
                    }
                    break;
                // Type 8 unstars messages. With a jid, keys and no lastKey it unstars those
                // messages, and answers 400 when none are found or setStarred returns false. With
                // a jid but any other inputs it calls unstarAll for that chat. With no jid it
                // calls unstarAll(null). A false result gives 400.
                case 8:
                    if (jid != null) {
                        if (chatAction.lastKey == null && chatAction.keys != null) {
                            Collection<ProtocolMessage> messages = this.messageRepository.getMessages(Arrays.asList(chatAction.keys));
                            code = messages.size() != 0 && this.starStore.setStarred(messages, false) ? 200 : 400;
                        } else if (!this.starStore.unstarAll(jid)) {
                            code = 400;
                        } else {
                            code = 200;
                        }
                    } else if (!this.starStore.unstarAll(null)) {
                        code = 400;
                    } else {
                        code = 200;
                    }
                    break;
                // Type 9 clears contactStore for the jid and answers 200.
                case 9:
                    this.contactStore.clear(Checks.checkNotNull(jid));
                    code = 200;
                    break;
                // Pinning is limited to three chats. At the limit, a chat that is already pinned
                // gets 200 only if its stored pin time in seconds equals the request's, and 409 if
                // not; a chat that is not pinned gets 405. Below the limit, the chat is pinned at
                // pinTime seconds times 1000, or at the clock's current time when pinTime is 0 or
                // less. Example: pinTime 1,500 stores 1,500,000 ms.
                case 11: {
                    Set<Jid> pinned = this.chatSettings.getPinnedChats();
                    if (pinned.size() >= 3) {
                        if (pinned.contains(jid)) {
                            if (this.chatSettings.getPinTime(Checks.checkNotNull(jid)) / 1000L == chatAction.pinTime) {
                                code = 200;
                            } else {
                                code = 409;
                            }
                        } else {
                            code = 405;
                        }
                        break;
                    }
                    this.chatSettings.pin(jid, chatAction.pinTime > 0L ? chatAction.pinTime * 1000L : this.clock.currentTimeMillis());
                    code = 200;
                    break;
                }
                // Unpins only when the stored pin time, cut to seconds, equals the request's. A
                // stored value of 0 is answered 200 with no change, and any other mismatch gets
                // 409. Example: a stored 1,500,999 ms gives 1,500, which matches a request of
                // 1,500.
                case 12: {
                    long pinTime = this.chatSettings.getPinTime(Checks.checkNotNull(jid)) / 1000L;
                    if (pinTime == chatAction.pinTime) {
                        this.chatSettings.setPinned(jid, false, 0L);
                        code = 200;
                    } else if (pinTime == 0L) {
                        code = 200;
                    } else {
                        code = 409;
                    }
                    break;
                }
                // Type 13 marks the chat seen and answers 200.
                case 13:
                    this.chatStorage.markSeen(Checks.checkNotNull(jid));
                    code = 200;
                    break;
                // Any unlisted type, including 10, is logged and answered 501.
                default:
                    Log.e("app/xmpp/recv/qr_action_chat unknown type: " + type + " for " + jid);
                    code = 501;
                    break;
            }
            if (code == 200) {
                acknowledge(from, id);
                return;
            }
            sendErrorResponse(from, id, code);
        }
    }

    /**
     * Handles presence sent by the web client, but acts only when there is a session. available
     * marks the web side present, and subscribe forwards the jid to statusDispatcher; both of
     * these return early through acknowledge. unavailable records lastSeen. composing, paused and
     * recording update the typing state for one-to-one chats. Every other path ends at the plain
     * ack, touch and checkIdle at the bottom, with no recorded status.
     */
    private void handlePresence(String from, String id, PresenceStanza presenceStanza) {
        if (this.loginState.hasSession()) {
            if ("available".equals(presenceStanza.type)) {
                QrSession qrSession = this.qrSession;
                qrSession.webAvailable = true;
                qrSession.refreshState();
                qrSession.notifyChanged();
                this.presenceSender.onWebAvailable();
                acknowledge(from, id);
                return;
            }
            // For unavailable, the only reply is the plain ack below, with no status.
            if ("unavailable".equals(presenceStanza.type)) {
                this.qrSession.setUnavailable(presenceStanza.lastSeen);
                this.presenceSender.onWebUnavailable();
            } else if ("subscribe".equals(presenceStanza.type) && presenceStanza.jid != null) {
                this.statusDispatcher.subscribe(presenceStanza.jid);
                acknowledge(from, id);
                return;
            } else if (("composing".equals(presenceStanza.type) || "paused".equals(presenceStanza.type) || "recording".equals(presenceStanza.type)) && presenceStanza.jid != null) {
                // Typing updates are dropped for groups, for contacts without a jid and for
                // contact jids of type 8. The string is first mapped to a state number, and each
                // state then picks its effect. composing (1) calls setTypingState with 0, and
                // recording (0) calls it with 1. paused (2) releases the notifier's wake lock and
                // posts message 4 for the contact's token.
                Contact contact = this.chatInfoStore.getContact(presenceStanza.jid);
                if (!(presenceStanza.jid.isGroup() || contact.jid == null || contact.jid.type == 8 || presenceStanza.type == null)) {
                    int state;
                    switch (presenceStanza.type) {
                        case "composing":
                            state = 1;
                            break;
                        case "paused":
                            state = 2;
                            break;
                        case "recording":
                            state = 0;
                            break;
                        default:
                            state = -1;
                            break;
                    }
                    switch (state) {
                        case 0:
                            this.unreadNotifier.setTypingState(contact.jid, 1);
                            break;
                        case 1:
                            this.unreadNotifier.setTypingState(contact.jid, 0);
                            break;
                        case 2: {
                            Jid contactJid = contact.jid;
                            if (contactJid != null) {
                                PowerManager.WakeLock lock = this.unreadNotifier.getWakeLock();
                                if (lock != null) {
                                    lock.release();
                                }
                                if (!AppUtils.isBroadcastJid(contactJid)) {
                                    ParticipantSource source = this.unreadNotifier.participantSource;
                                    // Posts what 4 with the contact's token to the participant
                                    // source handler; broadcast jids are skipped. When an outgoing
                                    // message is relayed in handleMessage, pending what 3, 4 and 5
                                    // messages for the same token are removed.
                                    source.handler.obtainMessage(4, 0, 0, source.getToken(contactJid)).sendToTarget();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        // A plain web ack without recordResponse or sendStatus, reached by every path that did not
        // return early.
        this.ackSender.sendAck(id, from, "web");
        this.qrSession.touch();
        this.qrSession.checkIdle();
    }

    /**
     * Answers a web client's login initiation. A type of challenge is the client's answer to a
     * challenge issued earlier. Otherwise, a live session bound to another browser turns away
     * every type except required. The remaining requests are checked against the stored browser
     * token, and a failed token leads to a fresh challenge. Results go out through completeLogin
     * or sendInitiateResult, and every path ends with a single ack.
     */
    private void handleInitiate(String from, String id, String ref, String browserId, String token, String type, String kind) {
        if ("challenge".equals(type)) {
            QrSession qrSession = this.qrSession;
            QrChallenge challenge = qrSession.pendingChallenge;
            // A pending challenge is used only once: it is cleared only when its ref and browserId
            // match this answer. A mismatch leaves it pending, and the answer is then treated as
            // having no challenge.
            if (challenge != null && challenge.matches(ref, browserId)) {
                qrSession.pendingChallenge = null;
            } else {
                challenge = null;
            }
            if (challenge != null) {
                String challengeValue = challenge.challenge;
                BrowserSessionStore.BrowserSession session = (BrowserSessionStore.BrowserSession) this.qrSession.getBrowsers().get(browserId);
                String secret;
                // When the browser has no stored session there is no secret, so the answer fails.
                if (session != null) {
                    // the second half of the stored secret signs the challenge
                    byte[] secretBytes = Base64.decode(session.secret, Base64.DEFAULT);
                    // The stored secret must decode to at least 64 bytes, or the copy throws. The
                    // signature is encoded with Base64.NO_WRAP, so it is compared without line
                    // breaks.
                    byte[] signingKey = new byte[32];
                    System.arraycopy(secretBytes, 32, signingKey, 0, 32);
                    byte[] signature = QrCrypto.sign(signingKey, Base64.decode(challengeValue, Base64.DEFAULT));
                    // The answer passes when the signature over the challenge equals the client's
                    // token; a null signature fails.
                    if (signature != null && Base64.encodeToString(signature, Base64.NO_WRAP).equals(token)) {
                        secret = session.secret;
                    } else {
                        secret = null;
                    }
                } else {
                    secret = null;
                }
                if (secret != null) {
                    Log.i("app/xmpp/recv/qr_action_initiate challenge passed");
                    // What a passing answer does depends on the challenge type. resume ends any
                    // current session and completes login with mode 2. required closes the session
                    // and uses mode 1. Other types use mode 1 when there is no session, or when
                    // the session belongs to this browser, in which case it is closed first.
                    // Otherwise a conflict is reported with result 0.
                    if ("resume".equals(challenge.type)) {
                        if (this.loginState.hasSession()) {
                            this.qrSession.endSession(false);
                        }
                        this.messageQueue.completeLogin(ref, secret, browserId, null, 2);
                    } else if ("required".equals(challenge.type)) {
                        this.messagingClient.closeSession(false);
                        this.messageQueue.completeLogin(ref, secret, browserId, null, 1);
                    } else if (!this.loginState.hasSession()) {
                        this.messageQueue.completeLogin(ref, secret, browserId, null, 1);
                    } else if (this.loginState.config.matchesBrowser(browserId)) {
                        this.messagingClient.closeSession(false);
                        this.messageQueue.completeLogin(ref, secret, browserId, null, 1);
                    } else {
                        Log.e("app/xmpp/recv/qr_action initiate challenge conflict currB: " + this.loginState.config.browserId + " reqB: " + browserId);
                        this.messagingClient.sendInitiateResult(0, ref, null);
                    }
                } else {
                    // A failed answer drops the stored login token, both in memory and in the
                    // token preference, before result 1 is sent. A failed commit is only logged.
                    Log.e("app/xmpp/recv/qr_action_initiate " + challenge.type + " challenge failed currB: " + this.loginState.config.browserId + " reqB: " + browserId);
                    LoginConfig loginConfig = this.loginState.config;
                    loginConfig.loginToken = null;
                    if (!loginConfig.prefs.edit().remove("token").commit()) {
                        Log.e("qrsession/clearLoginToken/error/commit_failed");
                    }
                    this.messagingClient.sendInitiateResult(1, ref, null);
                }
            } else if (this.qrSession.hasBrowser(browserId)) {
                // With no usable challenge, a known browser gets result 0, and an unknown browser
                // gets only the ack.
                this.messagingClient.sendInitiateResult(0, ref, null);
            }
        } else if (this.loginState.hasSession() && !this.loginState.config.matchesBrowser(browserId) && !"required".equals(type)) {
            // A session bound to a different browser refuses every type except required. The reply
            // is result 0 if the browser is known and 1 if it is not.
            Log.e("app/xmpp/recv/qr_action_initiate " + type);
            if (this.qrSession.hasBrowser(browserId)) {
                this.messagingClient.sendInitiateResult(0, ref, null);
            } else {
                this.messagingClient.sendInitiateResult(1, ref, null);
            }
        } else {
            // On the token path, the browser's stored session is validated and its token is
            // compared with the request's. A match yields the stored secret.
            QrSession qrSession = this.qrSession;
            BrowserSessionStore.BrowserSession session = qrSession.validateSession((BrowserSessionStore.BrowserSession) qrSession.getBrowsers().get(browserId));
            String secret;
            if (session != null && session.token.equals(token)) {
                secret = session.secret;
            } else {
                secret = null;
            }
            if (secret != null) {
                // resume ends a live session and completes login with mode 2. required closes the
                // session and uses mode 3 when kind is resume, and mode 1 otherwise. Any other
                // type closes a live session and uses mode 1.
                if ("resume".equals(type)) {
                    if (this.loginState.hasSession()) {
                        this.qrSession.endSession(false);
                    }
                    this.messageQueue.completeLogin(ref, secret, browserId, null, 2);
                } else if ("required".equals(type)) {
                    this.messagingClient.closeSession(false);
                    int mode = "resume".equals(kind) ? 3 : 1;
                    this.messageQueue.completeLogin(ref, secret, browserId, null, mode);
                } else {
                    if (this.loginState.hasSession()) {
                        this.messagingClient.closeSession(false);
                    }
                    this.messageQueue.completeLogin(ref, secret, browserId, null, 1);
                }
            } else if (this.qrSession.hasBrowser(browserId)) {
                // A known browser whose token failed is sent a challenge through result 2. The
                // pending challenge is stored so that the challenge branch above can check the
                // answer.
                String challengeValue;
                QrChallenge pending = qrSession.pendingChallenge;
                // reuse the pending challenge for a repeated identical request
                if (pending != null && id != null && id.equals(pending.messageId) && type != null && type.equals(pending.type) && pending.matches(ref, browserId)) {
                    challengeValue = qrSession.pendingChallenge.challenge;
                } else {
                    challengeValue = qrSession.generateChallenge();
                    qrSession.pendingChallenge = new QrChallenge(challengeValue, type, id, ref, browserId);
                }
                this.messagingClient.sendInitiateResult(2, ref, challengeValue);
                StringBuilder stringBuilder = new StringBuilder("app/xmpp/recv/qr_action_initiate ");
                stringBuilder.append(type);
                stringBuilder.append(" token verification failed, sending challenge ");
                stringBuilder.append(challengeValue);
                stringBuilder.append(". bId: ");
                stringBuilder.append(browserId);
                stringBuilder.append(" hasSecret: ");
                stringBuilder.append(this.loginState.config.secret != null);
                Log.i(stringBuilder.toString());
            } else {
                // An unknown browser with no valid token gets result 1.
                Log.e("app/xmpp/recv/qr_action_initiate session=" + this.loginState.hasSession() + ", unknown browser " + browserId);
                this.messagingClient.sendInitiateResult(1, ref, null);
            }
        }
        this.ackSender.sendAck(id, from, "web");
    }

    /**
     * Maps the privacy type to a mode (blacklist 2, whitelist 1, contacts 0) and runs
     * SetStatusPrivacyTask with the jids. An unknown type is logged and nothing runs. No status is
     * sent here, but every path acks, touches the session and calls checkIdle.
     */
    private void handleStatusPrivacy(String from, String id, ArrayList<String> jids, String type) {
        if (this.loginState.hasSession() && !this.messagingClient.isHandled(id)) {
            int mode;
            if ("blacklist".equals(type)) {
                mode = 2;
            } else if ("whitelist".equals(type)) {
                mode = 1;
            } else if ("contacts".equals(type)) {
                mode = 0;
            } else {
                Log.w("app/xmpp/recv/web_action_set_status_privacy invalid type=" + type);
                mode = -1;
            }
            if (mode != -1) {
                this.backgroundExecutor.execute(new SetStatusPrivacyTask(this, mode, jids, id));
            }
        }
        this.ackSender.sendAck(id, from, "web");
        this.qrSession.touch();
        this.qrSession.checkIdle();
    }

    /**
     * Winds down web-linked work before logging out. An active call is sent action 3 when both a
     * call id and a sender exist. Each live-location subscription is then cancelled, and finally
     * messagingClient.sendLogout forwards the request fields unchanged.
     */
    private void handleLogout(String from, String id, boolean clearTokens, String ref, String browserId, long ts, String hmac) {
        if (CallManager.isCallActive()) {
            String currentCallId = Voip.getCurrentCallId();
            if (currentCallId != null && from != null) {
                handleWebClientMessage(currentCallId, from, 3);
            }
        }
        synchronized (this.liveLocationManager.lock) {
            // Iterates over a copy of subscribedJids, so the loop is unaffected if unsubscribe
            // changes the set; the manager's lock is held throughout. Each unsubscribe carries an
            // IqKey only when the request has an id.
            for (Iterator iterator = new ArrayList<>(this.liveLocationManager.subscribedJids).iterator(); iterator.hasNext();) {
                Jid jid = (Jid) iterator.next();
                this.liveLocationManager.unsubscribe(jid, id == null ? null : new IqKey(id, "set"));
            }
        }
        this.messagingClient.sendLogout(from, id, clearTokens, ref, browserId, ts, hmac);
    }

    /**
     * Builds the location list for a chat's participant query. When this device is sharing its
     * location in the chat, the first entry is the own jid, with the sharing end time in seconds,
     * the age in seconds of the last known location, and that location's encoded message bytes.
     * Each cached shared record then follows, with its own end time and age and no bytes.
     */
    public static List getParticipantLocations(WebClientMessageHandler handler, Jid jid) {
        List list = new ArrayList<>();
        if (handler.locationCache.isSharing(jid)) {
            Location location = handler.locationProvider.getLastLocation();
            LocationRecord record = location != null ? handler.locationSharer.toRecord(location) : null;
            byte[] locationBytes = record != null ? LocationSharer.buildMessage(record, null).toByteArray() : null;
            // Without a last known location the record is null, so the age is -1 and the bytes are
            // null. Example: with the clock at 1,000,000 ms and a record time of 940,000 ms, the
            // age is 60.
            list.add(new LocationEntry(Checks.checkNotNull(Checks.checkNotNull(handler.myAccount.getMe()).jid),
                    handler.locationCache.getSharingEndTime(jid) / 1000L,
                    record != null ? (handler.clock.currentTimeMillis() - record.timestamp) / 1000L : -1L, locationBytes));
        }
        // record.rawJid is resolved twice, once for the entry and once for the end-time lookup.
        for (LocationRecord record : handler.locationCache.getSharedLocations(jid)) {
            list.add(new LocationEntry(handler.jidResolver.fromString(record.rawJid),
                    handler.locationCache.getParticipantEndTime(jid, handler.jidResolver.fromString(record.rawJid)) / 1000L,
                    (handler.clock.currentTimeMillis() - record.timestamp) / 1000L, null));
        }
        return list;
    }

    /**
     * Adds at most one receipt per message: the highest state newer than since, checking played
     * (4), then read (3), delivered (2) and sent (1). Returns the largest of the chosen times, or
     * -1 if nothing qualifies. Example: with since 100, played 0, read 150 and delivered 120, the
     * entry has state 3, and 150 competes for latest.
     */
    final long collectLatestReceipts(Jid jid, boolean fromMe, String keyId, long since, List<ReceiptEntry> list) {
        long latest = -1L;
        // Each entry is built from the message id in the map key and from the fromMe passed in.
        // The comparisons are strict, so a time equal to since does not count. Example: with since
        // 100, read 100 and delivered 120, the entry gets state 2.
        for (Map.Entry<ProtocolMessage.MessageKey, ReceiptStore.ReceiptTimes> entry : this.receiptLookup.getReceipts(new ProtocolMessage.MessageKey(jid, fromMe, keyId)).entrySet()) {
            String messageId = entry.getKey().id;
            ReceiptStore.ReceiptTimes times = entry.getValue();
            ReceiptEntry receiptEntry = null;
            long time = 0L;
            if (times.playedTime > since) {
                receiptEntry = new ReceiptEntry(messageId, fromMe, 4);
                time = times.playedTime;
            } else if (times.readTime > since) {
                receiptEntry = new ReceiptEntry(messageId, fromMe, 3);
                time = times.readTime;
            } else if (times.deliveredTime > since) {
                receiptEntry = new ReceiptEntry(messageId, fromMe, 2);
                time = times.deliveredTime;
            } else if (times.sentTime > since) {
                receiptEntry = new ReceiptEntry(messageId, fromMe, 1);
                time = times.sentTime;
            }
            if (receiptEntry != null) {
                list.add(receiptEntry);
                if (time > latest) {
                    latest = time;
                }
            }
        }
        return latest;
    }

    /**
     * Builds the chat summary sent to the web client. The last message key, last read key and
     * unread count come from chatInfoCache, and the pin time comes from chat settings. The contact
     * name is left null when it is empty, so no blank name is sent.
     */
    final OutgoingMessage createMessage(Jid jid, int kind) {
        OutgoingMessage outgoingMessage = new OutgoingMessage();
        outgoingMessage.kind = kind;
        outgoingMessage.lastMessageKey = this.chatInfoCache.getLastMessageKey(jid);
        outgoingMessage.lastReadKey = this.chatInfoCache.getLastReadKey(jid);
        outgoingMessage.jid = jid;
        outgoingMessage.unreadCount = this.chatInfoCache.getUnreadCount(jid);
        Contact contact = this.chatInfoStore.getContact(jid);
        outgoingMessage.name = TextUtils.isEmpty(contact.name) ? null : contact.name;
        outgoingMessage.pinTime = this.chatSettings.getPinTime(jid);
        return outgoingMessage;
    }

    /**
     * Takes the same steps as sendErrorResponse with status 200. The status is recorded in
     * qrSession before it is sent, then the stanza is acked and the session is touched and checked
     * for idleness.
     */
    public final void acknowledge(String from, String id) {
        this.qrSession.recordResponse(id, 200);
        this.messagingClient.sendStatus(id, 200);
        this.ackSender.sendAck(id, from, "web");
        this.qrSession.touch();
        this.qrSession.checkIdle();
    }

    /**
     * Routes one stanza by its what code. Codes 89, 162, 171 and 173 are split off by the nested
     * ifs before the switch and are handled after it. Every listed code returns true, and only
     * codes outside getMessageTypes return false. Each message.obj is cast to the type its code
     * carries, either a Bundle or a MessageFactory stanza.
     */
    @Override
    public final boolean handleMessage(int what, Message message) {
        if (what != 89) {
            if (what != 162) {
                if (what != 171) {
                    if (what != 173) {
                        switch (what) {
                            // QR sync success stores the new pairing on the phone. The pending
                            // challenge is cleared; the ref, token, secret and browser id are
                            // saved to the login config; the browser's session row is created or
                            // updated; and a newly added browser gets a location report.
                            case 28: {
                                Bundle stanza = (Bundle) message.obj;
                                String ref = stanza.getString("ref");
                                String secret = stanza.getString("secret");
                                String browserId = stanza.getString("browserId");
                                String loginToken = stanza.getString("loginToken");
                                String os = stanza.getString("os");
                                String browserType = stanza.getString("browserType");
                                boolean timeout = stanza.getBoolean("timeout");
                                boolean fservice = stanza.getBoolean("fservice");
                                Log.i("app/xmpp/recv/qr_sync success " + ref + " " + os + " " + browserType);
                                QrSession qrSession = this.qrSession;
                                qrSession.pendingChallenge = null;
                                // Both browser checks compare against the browser id stored before
                                // this sync, so they must run before the id is saved below. If
                                // they ran after the save, they would always see the same browser,
                                // and would never clear the epoch cache or set browser_changed.
                                if (!qrSession.loginState.isSameBrowser(browserId)) {
                                    Log.i("qrsession/onQrSync/clear epoch idcache");
                                    qrSession.loginState.config.epochIdCache = null;
                                    qrSession.clearEpochCache();
                                }
                                LoginState sessionLoginState = qrSession.loginState;
                                boolean browserChanged = !qrSession.loginState.isSameBrowser(browserId);
                                LoginConfig changedConfig = sessionLoginState.config;
                                changedConfig.browserChanged = browserChanged;
                                changedConfig.prefs.edit().putBoolean("browser_changed", browserChanged).commit();
                                LoginConfig refConfig = qrSession.loginState.config;
                                refConfig.ref = ref;
                                refConfig.save("ref", ref);
                                LoginConfig tokenConfig = qrSession.loginState.config;
                                tokenConfig.loginToken = loginToken;
                                tokenConfig.save("token", loginToken);
                                // A null secret leaves the configured secret as it was.
                                if (secret != null) {
                                    qrSession.loginState.config.setSecret(secret, true);
                                }
                                if (browserId != null) {
                                    LoginConfig browserConfig = qrSession.loginState.config;
                                    browserConfig.browserId = browserId;
                                    browserConfig.save("browser", browserId);
                                }
                                if (browserId != null) {
                                    Log.i("qrsession/set_browser " + browserId + " " + os + " " + browserType + " " + fservice);
                                    // Inserts or updates the browser session. A new session is
                                    // added to the map. An existing one receives the new secret,
                                    // token, os, type and timeout, and its idleSince is reset to
                                    // 0.
                                    BrowserSessionStore.BrowserSession browserSession = (BrowserSessionStore.BrowserSession) qrSession.getBrowsers().get(browserId);
                                    boolean isNew;
                                    if (browserSession == null) {
                                        browserSession = new BrowserSessionStore.BrowserSession(browserId, secret, loginToken, os, browserType, timeout, fservice);
                                        qrSession.getBrowsers().put(browserId, browserSession);
                                        isNew = true;
                                    } else {
                                        browserSession.secret = secret;
                                        browserSession.token = loginToken;
                                        browserSession.os = os;
                                        browserSession.browserType = browserType;
                                        browserSession.timeout = timeout;
                                        browserSession.idleSince = 0L;
                                        // fservice can only be turned on: once the stored value is
                                        // true, it stays true for the row written below, even if
                                        // this sync sends false.
                                        if (browserSession.fservice || fservice) {
                                            fservice = true;
                                        } else {
                                            fservice = false;
                                        }
                                        isNew = false;
                                    }
                                    browserSession.lastActive = System.currentTimeMillis();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("browser_id", browserId);
                                    contentValues.put("secret", secret);
                                    contentValues.put("token", loginToken);
                                    contentValues.put("os", os);
                                    contentValues.put("browser_type", browserType);
                                    contentValues.put("last_active", Long.valueOf(System.currentTimeMillis()));
                                    contentValues.put("timeout", Boolean.valueOf(timeout));
                                    contentValues.put("fservice", Boolean.valueOf(fservice));
                                    // The row mirrors the session fields. last_active is read from
                                    // the clock again here, so it can differ slightly from
                                    // lastActive.
                                    qrSession.sessionStore.dbHelper.getDatabase().insertOrReplace("sessions", null, contentValues);
                                    qrSession.notifyChanged();
                                    // Only a newly added browser triggers a location report.
                                    if (isNew) {
                                        Location location = qrSession.locationManager.getLastKnownLocation(2);
                                        // A last known location younger than 120,000 ms is
                                        // reported at once. Otherwise updates are requested, and a
                                        // QrTimeoutTask is posted to run 60,000 ms later. Example:
                                        // a fix from 90,000 ms ago is sent directly, while one
                                        // from 150,000 ms ago waits for updates.
                                        if (location != null && location.getTime() + 120000L > System.currentTimeMillis()) {
                                            Log.i("qrsession/location/last " + location.getTime());
                                            qrSession.executor.execute(qrSession.new LocationReportTask(browserSession, location));
                                        } else {
                                            QrSessionLocationCallback locationCallback = new QrSessionLocationCallback(qrSession, browserSession);
                                            qrSession.locationManager.requestLocationUpdates(2, 0L, 0L, 0.0F, locationCallback);
                                            qrSession.scheduler.postDelayed(new QrTimeoutTask(qrSession, locationCallback), 60000L);
                                        }
                                    }
                                    qrSession.refreshState();
                                }
                                // Turns off the qr_education preference once a sync succeeds.
                                this.preferences.edit().putBoolean("qr_education", false).apply();
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            // On a QR sync error, the session is ended and the error code passed
                            // on only when no ref is stored or the stored ref matches. An error
                            // for a different pairing therefore leaves the current one alone.
                            case 29: {
                                Bundle stanza = (Bundle) message.obj;
                                String ref = stanza.getString("ref");
                                int code = stanza.getInt("code");
                                Log.i("app/xmpp/recv/qr_sync error " + ref + " " + code);
                                QrSession qrSession = this.qrSession;
                                if (qrSession.loginState.config.ref == null || qrSession.loginState.config.ref.equals(ref)) {
                                    qrSession.endSession(false);
                                    qrSession.onSyncError(code);
                                }
                                return true;
                            }
                            // A data query from the web client, dispatched by queryType. Inline
                            // cases send their result and ack here. Task cases pass id and from to
                            // a task on an executor, which replies later. Every path then touches
                            // the session.
                            case 30: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                int queryType = stanza.queryType;
                                OutgoingMessage payload = stanza.payload;
                                // The query type is copied onto the payload before the payload is
                                // handed to a task.
                                if (payload != null) {
                                    payload.type = queryType;
                                }
                                switch (queryType) {
                                    // Types 0 and 2 answer with an empty result tagged 9 and 10
                                    // respectively.
                                    case 0:
                                        this.messagingClient.sendQueryResult(id, null, 9);
                                        this.ackSender.sendAck(id, from, "web");
                                        break;
                                    case 1:
                                        this.backgroundExecutor.execute(new ChatListQueryTask(this, id, from));
                                        break;
                                    case 2:
                                        this.messagingClient.sendQueryResult(id, null, 10);
                                        this.ackSender.sendAck(id, from, "web");
                                        break;
                                    case 3:
                                        // Type 3 replies straight from groupInfoStore and then
                                        // acks.
                                        this.messagingClient.sendGroupInfo(this.groupInfoStore, id);
                                        this.ackSender.sendAck(id, from, "web");
                                        break;
                                    case 4:
                                        this.backgroundExecutor.execute(new MediaQueryTask(this, payload, false, id, from));
                                        break;
                                    // A media request first looks up the message by key. It
                                    // replies 404 when the message is missing, and 400 when the
                                    // message is outgoing with a media status below 2. A message
                                    // that is already transferring gets only the ack. Otherwise a
                                    // reupload starts when the local file exists.
                                    case 5: {
                                        OutgoingMessage query = Checks.checkNotNull((MediaQuery) payload);
                                        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(query.jid, query.fromMe, query.messageId);
                                        ProtocolMessage found = this.messageRepository.getMessage(key);
                                        if (found == null) {
                                            Log.e("app/xmpp/recv/qr_query/media error no message");
                                            this.messagingClient.sendQueryError(id, new ErrorPayload(404), 5);
                                        } else if (key.fromMe && MessageStatus.compare(found.mediaStatus, 2) < 0) {
                                            Log.e("app/xmpp/recv/qr_query/media error not uploaded");
                                            this.messagingClient.sendQueryError(id, new ErrorPayload(400), 5);
                                        } else if (!this.mediaRetryManager.isTransferring(found)) {
                                            // Non-media messages get 400, and media without a
                                            // local file gets 404.
                                            if (MessageTypes.isMedia(found.type)) {
                                                MediaMessage mediaMessage = (MediaMessage) found;
                                                MediaDataSnapshot mediaData = mediaMessage.mediaData;
                                                if (mediaData != null && mediaData.file != null && mediaData.file.exists()) {
                                                    Log.i("app/xmpp/recv/qr_query/media reuploading " + key);
                                                    this.mediaRetryManager.executor.execute(new MediaReuploadTask(this.mediaRetryManager, mediaMessage, id));
                                                } else {
                                                    Log.e("app/xmpp/recv/qr_query/media no file" + key);
                                                    this.messagingClient.sendQueryError(id, new ErrorPayload(404), 5);
                                                }
                                            } else {
                                                Log.e("app/xmpp/recv/qr_query/media error unknown");
                                                this.messagingClient.sendQueryError(id, new ErrorPayload(400), 5);
                                            }
                                        }
                                        this.ackSender.sendAck(id, from, "web");
                                        break;
                                    }
                                    case 6:
                                        this.backgroundExecutor.execute(new GroupQueryTask(this, payload, id, from));
                                        break;
                                    case 11:
                                        this.backgroundExecutor.execute(new StatusQueryTask(this, payload, id, from));
                                        break;
                                    case 12:
                                        this.backgroundExecutor.execute(new ContactQueryTask(this, payload, id, from));
                                        break;
                                    case 13:
                                        this.backgroundExecutor.execute(new ReceiptQueryTask(this, payload, id, from));
                                        break;
                                    case 14:
                                        this.backgroundExecutor.execute(new GroupInfoQueryTask(this, payload, id, from));
                                        break;
                                    case 16:
                                        this.backgroundExecutor.execute(new LinkQueryTask(this, payload, id, from));
                                        break;
                                    case 17:
                                        this.backgroundExecutor.execute(new ProfileQueryTask(this, payload, id, from));
                                        break;
                                    case 18:
                                        this.backgroundExecutor.execute(new BlockQueryTask(this, payload, id, from));
                                        break;
                                    case 19:
                                        this.backgroundExecutor.execute(new InviteQueryTask(this, payload, id, from));
                                        break;
                                    case 20:
                                        this.backgroundExecutor.execute(new SyncQueryTask(this, payload, id, from));
                                        break;
                                    case 21:
                                        this.backgroundExecutor.execute(new CatalogQueryTask(this, payload, id, from));
                                        break;
                                    case 22:
                                        this.backgroundExecutor.execute(new ChatQueryTask(this, payload, id, from));
                                        break;
                                    case 23:
                                        this.backgroundExecutor.execute(new MediaQueryTask(this, payload, true, id, from));
                                        break;
                                    // Without a cursor, the first page loads through the message
                                    // scheduler's own executor; with a cursor, MessageQueryTask
                                    // continues from it.
                                    case 27: {
                                        OutgoingMessage query = Checks.checkNotNull(payload);
                                        if (query.cursor == null) {
                                            this.messageQueue.executor.execute(new LoadMessagesTask(this.messageQueue, id, from));
                                            break;
                                        }
                                        this.backgroundExecutor.execute(new MessageQueryTask(this, query, id, from));
                                        break;
                                    }
                                    // For location queries, subscribe registers a
                                    // ParticipantLocationCallback for the chat and acks, and
                                    // participant sends the result of getParticipantLocations at
                                    // once.
                                    case 29: {
                                        LocationQuery locationQuery = Checks.checkNotNull((LocationQuery) payload);
                                        if ("subscribe".equals(locationQuery.action)) {
                                            // The callback keeps this request's id and query, so
                                            // its later duration and location replies answer this
                                            // same request.
                                            this.liveLocationManager.subscribe(locationQuery.jid, new ParticipantLocationCallback(this, Checks.checkNotNull(locationQuery.jid), locationQuery.live, id, locationQuery));
                                            this.ackSender.sendAck(id, from, "web");
                                            break;
                                        }
                                        if ("participant".equals(locationQuery.action)) {
                                            this.messagingClient.sendQueryResultWithMeta(id, getParticipantLocations(this, locationQuery.jid), 29, false, null, null, null);
                                            this.ackSender.sendAck(id, from, "web");
                                        }
                                        break;
                                    }
                                    // Subject queries are acked at once, and the reply is left to
                                    // SubjectQueryTask.
                                    case 30: {
                                        SubjectQuery subjectQuery = Checks.checkNotNull((SubjectQuery) payload);
                                        this.backgroundExecutor.execute(new SubjectQueryTask(this, subjectQuery, from, id));
                                        this.ackSender.sendAck(id, from, "web");
                                        break;
                                    }
                                    // Types 31 and 32 share ListQueryTask, which receives the type
                                    // so it can tell them apart.
                                    case 31: {
                                        ListQuery listQuery = Checks.checkNotNull((ListQuery) payload);
                                        this.backgroundExecutor.execute(new ListQueryTask(this, listQuery, id, 31, from));
                                        break;
                                    }
                                    case 32: {
                                        ListQuery listQuery = Checks.checkNotNull((ListQuery) payload);
                                        this.backgroundExecutor.execute(new ListQueryTask(this, listQuery, id, 32, from));
                                        break;
                                    }
                                    case 33:
                                        this.backgroundExecutor.execute(new ParticipantsQueryTask(this, id, from));
                                        break;
                                    case 34: {
                                        // Address queries are acked here, and the task does not
                                        // receive from.
                                        AddressQuery addressQuery = Checks.checkNotNull((AddressQuery) payload);
                                        this.backgroundExecutor.execute(new AddressQueryTask(this, addressQuery, id));
                                        this.ackSender.sendAck(id, from, "web");
                                        break;
                                    }
                                    case 36:
                                        this.backgroundExecutor.execute(new ChatPicQueryTask(this, id, from));
                                        break;
                                    case 37:
                                        this.backgroundExecutor.execute(new DeleteQueryTask(this, id, from));
                                        break;
                                    case 38: {
                                        ReportQuery reportQuery = Checks.checkNotNull((ReportQuery) payload);
                                        this.backgroundExecutor.execute(new ReportQueryTask(this, id, reportQuery, from));
                                        break;
                                    }
                                    case 39: {
                                        AdminQuery adminQuery = Checks.checkNotNull((AdminQuery) payload);
                                        this.backgroundExecutor.execute(new AdminQueryTask(this, id, adminQuery, from));
                                        break;
                                    }
                                    case 40: {
                                        TimerQuery timerQuery = Checks.checkNotNull((TimerQuery) payload);
                                        this.backgroundExecutor.execute(new TimerQueryTask(this, timerQuery, id, from));
                                        break;
                                    }
                                    // Unknown query types are acked and answered as unsupported.
                                    default:
                                        Log.e("app/xmpp/recv/qr_query " + id + " unknown type: " + queryType);
                                        this.ackSender.sendAck(id, from, "web");
                                        this.messagingClient.sendUnsupported(id);
                                        break;
                                }
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            // A relayed message is a message the web client sent for the phone to
                            // store. A new message is validated, given its media keys, marked and
                            // stored. A known message either retries its media or is confirmed
                            // with 200. Without a session the stanza is only acked.
                            case 31: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                OutgoingMessage payload = stanza.payload;
                                if (this.loginState.hasSession()) {
                                    ProtocolMessage relayed = payload.message;
                                    ProtocolMessage existing = this.messageRepository.getMessage(relayed.key);
                                    if (existing == null) {
                                        if (MessageTypes.isMedia(relayed.type)) {
                                            MediaMessage mediaMessage = (MediaMessage) relayed;
                                            // A media message gets an empty MediaDataSnapshot when
                                            // none came with it, so the key step below has an
                                            // object to fill.
                                            if (mediaMessage.mediaData == null) {
                                                mediaMessage.mediaData = new MediaDataSnapshot();
                                            }
                                            // A media message without a mime type or a URL is
                                            // refused with 400 before anything is stored.
                                            if (TextUtils.isEmpty(mediaMessage.mimeType)) {
                                                Log.w("app/xmpp/recv/web_action_relay_msg mimetype is empty");
                                                sendErrorResponse(from, id, 400);
                                                return true;
                                            }
                                            if (TextUtils.isEmpty(mediaMessage.url)) {
                                                Log.w("app/xmpp/recv/web_action_relay_msg media url is empty");
                                                sendErrorResponse(from, id, 400);
                                                return true;
                                            }
                                        }
                                        byte[] mediaKey = payload.mediaKey;
                                        if (mediaKey != null) {
                                            // A media key must be exactly 32 bytes; any other
                                            // length gets 400, with no recorded response. A
                                            // message carrying a key must be a MediaMessage.
                                            if (mediaKey.length != 32) {
                                                Log.w("app/xmpp/recv/web_action_relay_msg mediakey length not 32: " + mediaKey.length);
                                                this.messagingClient.sendStatus(id, 400);
                                                this.ackSender.sendAck(id, from, "web");
                                                return true;
                                            }
                                            MediaKeySet keySet = android.arch.a.a.c.a(mediaKey, AppUtils.getMediaKeyInfo(relayed.type));
                                            Checks.check(relayed instanceof MediaMessage);
                                            MediaDataSnapshot mediaData = Checks.checkNotNull(((MediaMessage) relayed).mediaData);
                                            mediaData.mediaKey = mediaKey;
                                            mediaData.cipherKey = keySet.cipherKey;
                                            mediaData.hmacKey = keySet.macKey;
                                            mediaData.iv = keySet.iv;
                                        }
                                        // Broadcast messages are also passed to the notifier.
                                        if (AppUtils.isBroadcastJid(relayed.key.remoteJid)) {
                                            this.unreadNotifier.onBroadcastMessage(relayed);
                                        }
                                        // An outgoing message to the own jid gets status 13 before
                                        // it is stored.
                                        if (relayed.key.fromMe && Checks.checkNotNull(this.myAccount.getMe()).jid.equals(relayed.key.remoteJid)) {
                                            relayed.setStatus(13);
                                        }
                                        // Stickers are saved at once through stickerStore with
                                        // origin 7. Every other message is inserted by a task
                                        // posted to the main handler.
                                        if (relayed instanceof StickerMessage) {
                                            relayed.origin = 7;
                                            this.stickerStore.save((StickerMessage) relayed, false);
                                        } else {
                                            this.mainHandler.post(new InsertMessageTask(this, relayed));
                                        }
                                        Contact contact;
                                        if (relayed.key.fromMe) {
                                            contact = this.chatInfoStore.getContact(relayed.key.remoteJid);
                                        } else {
                                            contact = null;
                                        }
                                        // For an outgoing message to a contact that is visible,
                                        // not a broadcast and not the system jid, pending what 5,
                                        // 3 and 4 messages for that contact's token are removed
                                        // from the participant source handler.
                                        if (contact != null && contact.jid != null && !AppUtils.isBroadcastJid(contact.jid) && !contact.isHidden()
                                                && !JidFactory.SYSTEM_JID.equals(contact.jid)) {
                                            ParticipantSource source = this.participantSource;
                                            Jid contactJid = contact.jid;
                                            source.handler.removeMessages(5, source.getToken(contactJid));
                                            source.handler.removeMessages(3, source.getToken(contactJid));
                                            source.handler.removeMessages(4, source.getToken(contactJid));
                                        }
                                    } else {
                                        // A known media message whose mediaStatus is 0 is set to
                                        // RETRY. It is downloaded when it has a URL but no local
                                        // file, and uploaded otherwise. Any other known message is
                                        // confirmed with status 200 under the relayed key id, not
                                        // the stanza id.
                                        if (existing.mediaStatus == 0 && MessageTypes.isMedia(relayed.type)) {
                                            MediaMessage mediaMessage = (MediaMessage) existing;
                                            mediaMessage.status = ProtocolMessage.Status.RETRY;
                                            MediaDataSnapshot mediaData = mediaMessage.mediaData;
                                            if (mediaMessage.url != null && (mediaData == null || mediaData.file == null)) {
                                                this.groupTaskQueue.downloadMedia(mediaMessage, false, 0L);
                                            } else {
                                                this.mediaUploader.uploadMedia(mediaMessage, false, false);
                                            }
                                        } else {
                                            this.messagingClient.sendStatus(relayed.key.id, 200);
                                        }
                                        this.ackSender.sendAck(id, from, "web");
                                    }
                                } else {
                                    this.ackSender.sendAck(id, from, "web");
                                }
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            // A group action runs only when there is a session, when the action
                            // id, action and author are all present, and when the author starts
                            // with the own phone number. Whatever happens, the stanza is acked and
                            // the session touched at the end.
                            case 32: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                GroupAction groupAction = stanza.groupAction;
                                if (this.loginState.hasSession() && groupAction.id != null && groupAction.action != null && groupAction.author != null
                                        && groupAction.author.startsWith(Checks.checkNotNull(this.myAccount.getPhoneNumber()))) {
                                    // isHandled is checked with the action's own id, which is also
                                    // the IqKey id, not with the stanza id.
                                    if (!this.messagingClient.isHandled(groupAction.id)) {
                                        IqKey iqKey = new IqKey(groupAction.id, "set");
                                        // The else branch below takes remove, promote and demote,
                                        // but only when participants are non-empty and a group jid
                                        // is given. Everything else, including those three actions
                                        // without participants or a jid, is matched here in turn.
                                        if (!"remove".equals(groupAction.action) && !"promote".equals(groupAction.action)
                                                && !"demote".equals(groupAction.action) || groupAction.participants == null
                                                || groupAction.participants.isEmpty() || groupAction.groupJid == null) {
                                            // add needs participants and a group jid. leave and
                                            // subject use a RowRequest with types 16 and 17.
                                            if ("add".equals(groupAction.action) && groupAction.participants != null && !groupAction.participants.isEmpty()
                                                    && groupAction.groupJid != null) {
                                                this.groupTaskQueue.addParticipants(new AddParticipantsTask(this.qrSession, this.groupManager, this.groupCache, groupAction.groupJid, groupAction.participants, iqKey));
                                            } else if ("leave".equals(groupAction.action) && groupAction.groupJid != null) {
                                                this.groupTaskQueue.leaveGroup(new RowRequest(this.qrSession, this.groupManager, this.groupCache, groupAction.groupJid, null, null, 16, iqKey));
                                            } else if ("subject".equals(groupAction.action) && groupAction.subject != null && groupAction.groupJid != null) {
                                                this.groupTaskQueue.setSubject(new RowRequest(this.qrSession, this.groupManager, this.groupCache, groupAction.groupJid, groupAction.subject, null, 17, iqKey));
                                            } else if ("create".equals(groupAction.action) && groupAction.subject != null && groupAction.participants != null
                                                    && !groupAction.participants.isEmpty()) {
                                                // create allocates a new group id and records the
                                                // participants. With network access it marks the
                                                // group pending, stores a creation message with
                                                // status 2 and starts GroupCreateTask. Without
                                                // network access it stores the creation message with
                                                // status 3 and stops.
                                                Jid groupJid = this.jidResolver.fromString(this.groupManager.newGroupId());
                                                List<Jid> participants = this.jidResolver.fromStrings(groupAction.participants);
                                                this.groupManager.setParticipants(groupJid, participants);
                                                if (this.networkState.isNetworkAvailable()) {
                                                    Log.i("app/xmpp/recv/qr_action_set_group create group:" + groupJid);
                                                    this.groupManager.markPending(groupJid);
                                                    this.messageRepository.addMessage(this.messageBuilderFactory.createGroupCreationMessage(groupJid, this.clock.currentTimeMillis(), 2, groupAction.subject, participants));
                                                    this.backgroundExecutor.execute(new GroupCreateTask(this, groupJid, groupAction, participants, iqKey));
                                                } else {
                                                    Log.i("app/xmpp/recv/qr_action_set_group no network access, fail to create group");
                                                    this.messageRepository.addMessage(this.messageBuilderFactory.createGroupCreationMessage(groupJid, this.clock.currentTimeMillis(), 3, groupAction.subject, participants));
                                                }
                                            } else if ("prop".equals(groupAction.action)
                                                    && ((groupAction.announce != null) ^ (groupAction.restrict != null))) {
                                                // prop must carry exactly one of announce and
                                                // restrict, and the XOR above sends both-set and
                                                // neither-set to the malformed branch. Example:
                                                // announce true with restrict null sets the
                                                // announcement with a RowRequest of type 161.
                                                if (groupAction.announce != null) {
                                                    this.groupTaskQueue.setAnnouncement(groupAction.groupJid, groupAction.announce.booleanValue(),
                                                            new RowRequest(this.qrSession, this.groupManager, this.groupCache, Checks.checkNotNull(groupAction.groupJid), null, null, 161, iqKey));
                                                } else {
                                                    this.groupTaskQueue.setRestrict(groupAction.groupJid, groupAction.restrict.booleanValue(),
                                                            new RowRequest(this.qrSession, this.groupManager, this.groupCache, Checks.checkNotNull(groupAction.groupJid), null, null, 159, iqKey));
                                                }
                                            } else if ("description".equals(groupAction.action) && (groupAction.description != null || groupAction.deleteDescription != null)) {
                                                // description needs a new description or a delete
                                                // flag. A missing group fails with 0, and a
                                                // previousDescriptionId that differs from the
                                                // group's current one fails with 409. Otherwise the
                                                // request is enqueued only while the queue's
                                                // connection is connected, and a delete sends a null
                                                // description.
                                                Contact group = this.groupInfoStore.getGroup(Checks.checkNotNull(groupAction.groupJid));
                                                GroupDescriptionCallback callback = new SetGroupDescriptionTask(this.messageProcessor, this.qrSession, this.groupTaskQueue,
                                                        this.messagingClient, this.accountInfo, this.groupCache, groupAction.groupJid, iqKey.id, (byte) 0);
                                                if (group == null) {
                                                    Log.e("app/xmpp/recv/description no group with provided gid " + groupAction.groupJid);
                                                    callback.onFailure(0);
                                                } else if (groupAction.previousDescriptionId != null && !groupAction.previousDescriptionId.equals(group.groupDescription.id)) {
                                                    Log.e("app/xmpp/recv/description outdated old id " + groupAction.groupJid + "(phone: " + group.groupDescription.id + ", web: " + groupAction.previousDescriptionId + ")");
                                                    callback.onFailure(409);
                                                } else if (groupAction.descriptionId != null || groupAction.deleteDescription) {
                                                    Jid groupJid = groupAction.groupJid;
                                                    String previousId = groupAction.previousDescriptionId;
                                                    String newId = groupAction.descriptionId;
                                                    String description = groupAction.deleteDescription == Boolean.TRUE ? null : groupAction.description;
                                                    if (this.groupTaskQueue.connection.connected) {
                                                        String requestId = iqKey.id;
                                                        Log.i("sendmethods/sendSetGroupDescriptionAsync");
                                                        this.groupTaskQueue.sendQueue.enqueue(AppUtils.buildSetGroupDescription(requestId, groupJid, previousId, newId, description, callback, iqKey));
                                                    }
                                                }
                                            } else {
                                                Log.e("app/xmpp/recv/qr_action_set_group malformed action");
                                            }
                                        } else {
                                            // The request starts with type 0 and gets its real
                                            // type for each action: remove 30, promote 91, demote
                                            // 92.
                                            RowRequest request = new RowRequest(this.qrSession, this.groupManager, this.groupCache, groupAction.groupJid, null, groupAction.participants, 0, iqKey);
                                            switch (groupAction.action) {
                                                case "remove":
                                                    request.requestType = 30;
                                                    this.groupTaskQueue.removeParticipants(request);
                                                    break;
                                                case "promote":
                                                    request.requestType = 91;
                                                    this.groupTaskQueue.promote(request);
                                                    break;
                                                case "demote":
                                                    request.requestType = 92;
                                                    this.groupTaskQueue.demote(request);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    Log.e("app/xmpp/recv/qr_action_set_group malformed action");
                                }
                                this.ackSender.sendAck(id, from, "web");
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            // A read-state change for one chat. A count of -2 asks to mark the
                            // chat unread, and any other count marks it read up to key. Without a
                            // session or a jid the reply is 400, and a request id that is already
                            // handled gets no reply at all.
                            case 33: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                Jid jid = stanza.jid;
                                ProtocolMessage.MessageKey key = stanza.messageKey;
                                int count = stanza.unreadCount;
                                if (this.loginState.hasSession() && jid != null) {
                                    if (!this.messagingClient.isHandled(id)) {
                                        ProtocolMessage found = this.messageRepository.getMessage(key);
                                        // Server chats are handled by ReadFailTask instead.
                                        if (AppUtils.isServerJid(jid)) {
                                            this.backgroundExecutor.execute(new ReadFailTask(this, found, from, id));
                                        } else {
                                            ProtocolMessage last = this.lastMessageStore.getLastMessage(jid);
                                            int unread = this.chatInfoCache.getUnreadCount(jid);
                                            // -2 marks the chat as unread
                                            if (count == -2) {
                                                if ((last == null && key == null || last != null && last.key.equals(key)) && unread == 0) {
                                                    this.readStateManager.markUnread(jid, false);
                                                    acknowledge(from, id);
                                                } else {
                                                    this.qrSession.recordResponse(id, 409);
                                                    this.messagingClient.sendStatus(id, 409);
                                                    this.ackSender.sendAck(id, from, "web");
                                                    Log.e("app/xmpp/recv/qr_action_set_unread");
                                                }
                                            } else if (found != null && (last != null && key.equals(last.key) || unread >= count)) {
                                                // The chat is marked read when the keyed message
                                                // exists and is the last message, or when at least
                                                // count messages are unread. Example: unread 5 and
                                                // count 3 marks the chat read, while unread 2 and
                                                // count 3 with an older key falls through. A chat
                                                // with unread 0 is then simply acknowledged, and
                                                // anything else gets 400. After marking read,
                                                // notifications are refreshed and ReadTask is passed
                                                // to messageProcessor.runOnUi before the reply.
                                                this.readStateManager.markRead(this.appCore.context, jid, false, key, Integer.valueOf(count), true);
                                                this.notificationManager.refresh(true);
                                                this.messageProcessor.runOnUi(new ReadTask(this, jid));
                                                acknowledge(from, id);
                                            } else if (unread == 0) {
                                                acknowledge(from, id);
                                            } else {
                                                sendErrorResponse(from, id, 400);
                                                Log.e("app/xmpp/recv/qr_action_set_read null");
                                            }
                                        }
                                    }
                                } else {
                                    sendErrorResponse(from, id, 400);
                                    Log.e("app/xmpp/recv/qr_action_set_read malformed action");
                                }
                                return true;
                            }
                            // A contact edit. set needs a first name, a full name, and a jid that
                            // is either the own jid or a user jid. delete enqueues the same
                            // factory call with null names. Requests that fail these checks are
                            // still acked.
                            case 34: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                ContactAction contactAction = stanza.contactAction;
                                if (this.loginState.hasSession() && contactAction.id != null && contactAction.action != null && contactAction.jid != null
                                        && !this.messagingClient.isHandled(contactAction.id)) {
                                    if ("set".equals(contactAction.action) && contactAction.firstName != null && contactAction.fullName != null) {
                                        if (contactAction.jid.equals(this.myAccount.getOwnJid()) || AppUtils.isUserJid(contactAction.jid)) {
                                            IqKey iqKey = new IqKey(contactAction.id, "set");
                                            this.contactActionQueue.enqueue(this.contactActionFactory.create(contactAction.jid, contactAction.fullName, contactAction.firstName, iqKey));
                                        }
                                    } else if ("delete".equals(contactAction.action)) {
                                        IqKey iqKey = new IqKey(contactAction.id, "set");
                                        this.contactActionQueue.enqueue(this.contactActionFactory.create(contactAction.jid, null, null, iqKey));
                                    }
                                }
                                this.ackSender.sendAck(id, from, "web");
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            case 35: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                handleChatAction(stanza.from, stanza.id, stanza.chatAction);
                                return true;
                            }
                            case 36: {
                                Bundle stanza = (Bundle) message.obj;
                                handleInitiate(stanza.getString("from"), stanza.getString("id"), stanza.getString("ref"),
                                        stanza.getString("browserId"), stanza.getString("token"), stanza.getString("type"),
                                        stanza.getString("kind"));
                                return true;
                            }
                            // For a status text, a value is sent through the queue with success,
                            // failure and timeout callbacks keyed by id. A missing value gets 400.
                            case 37: {
                                MessageFactory.StanzaText stanza = (MessageFactory.StanzaText) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                String value = stanza.text;
                                if (this.loginState.hasSession() && !this.messagingClient.isHandled(id)) {
                                    if (value != null) {
                                        IqKey iqKey = new IqKey(id, "set");
                                        this.groupTaskQueue.setStatusText(value, new OnSuccessCallback(this, id, value), new OnFailureCallback(this, id), new OnTimeoutCallback(this, id), iqKey);
                                    } else {
                                        this.qrSession.recordResponse(id, 400);
                                        this.messagingClient.sendStatus(id, 400);
                                    }
                                }
                                this.ackSender.sendAck(id, from, "web");
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            // A receipt from the web client: played maps to status 9 and read maps
                            // to 13. Other types, a missing key or no session send no receipt, but
                            // the stanza is always acknowledged with 200.
                            case 38: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                String receiptType = stanza.receiptType;
                                ProtocolMessage.MessageKey key = stanza.messageKey;
                                if (this.loginState.hasSession() && key != null && ("played".equals(receiptType) || "read".equals(receiptType))) {
                                    int status;
                                    if ("played".equals(receiptType)) {
                                        status = 9;
                                    } else {
                                        status = 13;
                                    }
                                    this.readReceiptSender.send(key, status, new PlayedReceiptTask(this, status));
                                }
                                acknowledge(from, id);
                                return true;
                            }
                            case 39: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                handlePresence(stanza.from, stanza.id, stanza.presence);
                                return true;
                            }
                            // A block-list change is passed to blockListManager with the stanza id
                            // as its IqKey.
                            case 40: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                BlockAction blockAction = stanza.blockAction;
                                if (this.loginState.hasSession() && !this.messagingClient.isHandled(id)) {
                                    IqKey iqKey = new IqKey(id, "set");
                                    this.blockListManager.updateBlockList(null, blockAction.jids, blockAction.action, iqKey, null);
                                }
                                this.ackSender.sendAck(id, from, "web");
                                this.qrSession.touch();
                                this.qrSession.checkIdle();
                                return true;
                            }
                            // A per-jid query; the jid must be present.
                            case 41: {
                                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                Jid jid = Checks.checkNotNull(stanza.jid);
                                this.backgroundExecutor.execute(new JidQueryTask(this, id, jid, from));
                                return true;
                            }
                            case 42: {
                                MessageFactory.StanzaReason stanza = (MessageFactory.StanzaReason) message.obj;
                                String from = stanza.from;
                                String id = stanza.id;
                                String value = stanza.reason;
                                this.backgroundExecutor.execute(new ValueQueryTask(this, value, id, from));
                                return true;
                            }
                            // Only id and from reach DeleteContactTask.
                            case 43: {
                                Bundle stanza = (Bundle) message.obj;
                                String from = stanza.getString("from");
                                String id = stanza.getString("id");
                                stanza.getInt("op");
                                stanza.getString("vcard");
                                this.backgroundExecutor.execute(new DeleteContactTask(this, id, from));
                                return true;
                            }
                            // The logout fields are forwarded unchanged to handleLogout.
                            case 44: {
                                Bundle stanza = (Bundle) message.obj;
                                handleLogout(stanza.getString("from"), stanza.getString("id"), stanza.getBoolean("clearTokens"),
                                        stanza.getString("ref"), stanza.getString("browserId"), stanza.getLong("ts"),
                                        stanza.getString("hmac"));
                                return true;
                            }
                            case 45: {
                                String event = (String) message.obj;
                                this.qrSession.handleEvent(event);
                                return true;
                            }
                            // Mute toggle. With a session and an unhandled id, it mutes or unmutes
                            // and records 200. acknowledge then records 200 again and replies,
                            // even when there is no session.
                            case 118: {
                                Bundle stanza = (Bundle) message.obj;
                                String from = stanza.getString("from");
                                String id = stanza.getString("id");
                                String jid = stanza.getString("jid");
                                boolean mute = stanza.getBoolean("mute");
                                if (this.loginState.hasSession() && !this.messagingClient.isHandled(id)) {
                                    if (mute) {
                                        this.chatSettings.mute(jid);
                                    } else {
                                        this.chatSettings.unmute(jid);
                                    }
                                    this.qrSession.recordResponse(id, 200);
                                }
                                acknowledge(from, id);
                                return true;
                            }
                            case 119: {
                                Bundle stanza = (Bundle) message.obj;
                                handleStatusPrivacy(stanza.getString("from"), stanza.getString("id"),
                                        stanza.getStringArrayList("jids"), stanza.getString("type"));
                                return true;
                            }
                            // Stops location sharing in the given chat and acknowledges.
                            case 146: {
                                Bundle stanza = (Bundle) message.obj;
                                String from = stanza.getString("from");
                                String id = stanza.getString("id");
                                String jid = stanza.getString("jid");
                                this.locationCache.stopSharing(id, this.jidResolver.fromString(jid));
                                acknowledge(from, id);
                                return true;
                            }
                            // A live-location unsubscribe is acked, but no status is sent here.
                            case 147: {
                                Bundle stanza = (Bundle) message.obj;
                                String from = stanza.getString("from");
                                String id = stanza.getString("id");
                                String jid = stanza.getString("jid");
                                this.liveLocationManager.unsubscribe(this.jidResolver.fromString(jid), new IqKey(id, "set"));
                                this.ackSender.sendAck(id, from, "web");
                                return true;
                            }
                            // Codes that this listener does not list are left for other listeners.
                            default:
                                return false;
                        }
                    }
                    // Code 173 ends here and is reported as handled.
                    return true;
                }
                // Code 171 is a feature query. When both feature flags are off it is answered with
                // 200 at once; otherwise FeatureQueryTask replies.
                MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
                String from = stanza.from;
                String id = stanza.id;
                FeatureQuery query = (FeatureQuery) stanza.payload;
                if (!AppProps.isPrimaryFeatureEnabled() && !AppProps.isSecondaryFeatureEnabled()) {
                    acknowledge(from, id);
                } else {
                    this.backgroundExecutor.execute(new FeatureQueryTask(this, query, from, id));
                }
                return true;
            }
            // Code 162 is a feature action. It is answered as unsupported when the primary flag is
            // off, or when the payload has extra data and the extended flag is off. Otherwise
            // FeatureActionTask runs for the resolved jid.
            MessageFactory.MessageStanzaData stanza = (MessageFactory.MessageStanzaData) message.obj;
            String from = stanza.from;
            String id = stanza.id;
            FeatureRequest request = (FeatureRequest) stanza.payload;
            if (!AppProps.isPrimaryFeatureEnabled()) {
                this.messagingClient.sendUnsupported(id);
            } else {
                FeaturePayload featurePayload = request.payload;
                if (featurePayload.extra != null && !AppProps.isExtendedFeatureEnabled()) {
                    this.messagingClient.sendUnsupported(id);
                } else {
                    Jid jid = this.jidResolver.fromString(request.jid);
                    this.backgroundExecutor.execute(new FeatureActionTask(this, featurePayload, jid, from, id));
                }
            }
            return true;
        }
        // Code 89 is a ping. active is true only when the ping's ref equals the stored ref, so a
        // ping for a different pairing reports inactive.
        Bundle stanza = (Bundle) message.obj;
        String from = stanza.getString("from");
        String id = stanza.getString("id");
        String ref = stanza.getString("ref");
        Log.i("app/xmpp/recv/qr_ping " + id + " " + ref);
        boolean active = ref != null && ref.equals(this.loginState.config.ref);
        // The reply is sent only while connected. It is a Message with what 0 and arg1 94,
        // carrying the id, ref and active flag in a Bundle. The ack is sent either way, and the
        // session is touched but not checked for idleness.
        if (this.messagingClient.connected) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("ref", ref);
            bundle.putBoolean("active", active);
            this.messagingClient.send(Message.obtain(null, 0, 94, 0, bundle));
        }
        this.ackSender.sendAck(id, from, "web");
        this.qrSession.touch();
        return true;
    }

    /**
     * Collects messages after the given key whose receipt timestamp is newer than since. Returns
     * the largest of each message's timestamp and server timestamp, or -1 when none qualify.
     * Example: with since 400, timestamp 500 and server timestamp 520, the message is included and
     * latest is 520.
     */
    final long collectLatestMessages(Jid jid, boolean fromMe, String keyId, long since, List<ProtocolMessage> list) {
        // A null list from getMessagesAfter gives -1. Messages without receiptInfo are skipped,
        // and since is compared with the receipt timestamp only.
        List<ProtocolMessage> messages = this.receiptLookup.getMessagesAfter(jid, new ProtocolMessage.MessageKey(jid, fromMe, keyId), null, null);
        long latest = -1L;
        if (messages != null) {
            for (ProtocolMessage protocolMessage : messages) {
                if (protocolMessage.receiptInfo != null && protocolMessage.receiptInfo.timestamp > since) {
                    list.add(protocolMessage);
                    long max = Math.max(protocolMessage.receiptInfo.timestamp, protocolMessage.receiptInfo.serverTimestamp);
                    if (max > latest) {
                        latest = max;
                    }
                }
            }
        }
        return latest;
    }

    /**
     * Records the code for the id before sending it, then acks and touches the session.
     * handleChatAction uses it for every non-200 reply, and handleMessage uses it for validation
     * failures.
     */
    final void sendErrorResponse(String from, String id, int code) {
        this.qrSession.recordResponse(id, code);
        this.messagingClient.sendStatus(id, code);
        this.ackSender.sendAck(id, from, "web");
        this.qrSession.touch();
        this.qrSession.checkIdle();
    }

    /**
     * Lists the 26 what codes that handleMessage handles. Each one has a branch there, so a code
     * added here also needs a branch.
     */
    @Override
    public final int[] getMessageTypes() {
        return new int[]{28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 89, 118, 119, 146, 147,
                162, 171, 173};
    }

    /**
     * The callback for a group description change, created with a 20,000 ms timeout. Success and
     * failure both cancel the timer, record and send the status under the request id, and clear
     * the group's updating flag. Failure also posts SetDescriptionFailTask through chatCallbacks.
     */
    static final class SetGroupDescriptionTask extends TimeoutTask implements GroupDescriptionCallback {
        final ChatCallbacks chatCallbacks;
        private final QrSession qrSession;
        final MessageService messageHandler;
        private final MessageTransport messagingClient;
        final AccountInfo accountInfo;
        private final ConversationObservers conversationObservers;
        final Jid groupJid;
        private final String requestId;

        private SetGroupDescriptionTask(ChatCallbacks chatCallbacks, QrSession qrSession, MessageService messageService,
                MessageTransport messagingClient, AccountInfo accountInfo, ConversationObservers conversationObservers,
                Jid groupJid, String requestId) {
            super(20000L);
            this.chatCallbacks = chatCallbacks;
            this.qrSession = qrSession;
            this.messageHandler = messageService;
            this.messagingClient = messagingClient;
            this.accountInfo = accountInfo;
            this.conversationObservers = conversationObservers;
            this.groupJid = groupJid;
            this.requestId = requestId;
        }

        /**
         * This overload only forwards to the private constructor, and its byte argument is not
         * used.
         */
        SetGroupDescriptionTask(ChatCallbacks chatCallbacks, QrSession qrSession, MessageService messageService,
                MessageTransport messagingClient, AccountInfo accountInfo, ConversationObservers conversationObservers,
                Jid groupJid, String requestId, byte b) {
            this(chatCallbacks, qrSession, messageService, messagingClient, accountInfo, conversationObservers, groupJid, requestId);
        }

        /**
         * Does nothing once finished is set. Otherwise it marks the task as timed out and reports
         * failure with code 0.
         */
        @Override
        protected final void onTimeout() {
            if (this.finished) {
                return;
            }
            this.timedOut = true;
            Log.w("web/web-action/setgroupdescription/timeout");
            onFailure(0);
        }

        @Override
        public final void onFailure(int code) {
            this.timer.cancel();
            this.chatCallbacks.runOnUi(new SetDescriptionFailTask(this, code));
            this.qrSession.recordResponse(this.requestId, code);
            this.messagingClient.sendStatus(this.requestId, code);
            this.conversationObservers.setUpdating(this.groupJid, false);
        }

        @Override
        public final void onSuccess() {
            this.timer.cancel();
            this.qrSession.recordResponse(this.requestId, 200);
            this.messagingClient.sendStatus(this.requestId, 200);
            this.conversationObservers.setUpdating(this.groupJid, false);
        }

        /**
         * Reports timedOut, not finished.
         */
        @Override
        public final boolean isDone() {
            return this.timedOut;
        }
    }
}

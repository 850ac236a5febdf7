/*
 * Shows one chat and lets the user act on it. onCreate reads the chat's jid from the intent, loads
 * its stored messages into MessageAdapter and wires the composer, attach popup, search bar,
 * voice-note, GIF and sticker controls. It also builds a menu and a title that suit a one-to-one
 * chat, a group or a broadcast list. StoreObserver and ContactObserver are registered at the end
 * of onCreate and unregistered in onDestroy; they append new messages, refresh changed rows and
 * keep the unknown-sender banner in step with blocking. Text goes out through messageSender and
 * media through MediaTransferManager, each under a fresh key from the id generator. Results of the
 * pickers come back through onActivityResult, which routes them by request code, and export runs
 * on the dispatcher and posts its share intent back to uiHandler.
 */
package com.lanvedor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.chatmenu.ContactConversationCallbacks;
import com.lanvedor.chatmenu.ContactConversationMenu;
import com.lanvedor.chatmenu.ConversationMenuHooks;
import com.lanvedor.chatmenu.GroupConversationMenu;
import com.lanvedor.chatmenu.ListConversationMenu;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.conversationrow.ConversationRow;
import com.lanvedor.conversationrow.ConversationRowVoiceNote;
import com.lanvedor.protocol.messages.FMessageAudio;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;
import com.lanvedor.core.i18n.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.data.MessageStore;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.jobqueue.job.SendReadReceiptJob;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.util.Log;
import com.lanvedor.voipcalling.CallManager;

import java.io.File;
import java.io.FileOutputStream;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalBor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

/**
 * The chat screen: the stored messages of one chat as rows from ConversationRowFactory, kept up to
 * date from the message store, a composer that stores and queues what the user types, search in
 * the chat, the scroll-down button and the banner for a sender who is not a contact.
 */
public class Conversation extends ConversationBaseActivity implements ChatLifecycleHelper, ContactConversationCallbacks {
    /**
     * Request codes for startActivityForResult. onMediaPicked and onActivityResult tell results
     * apart only by these codes, so each must differ from REQUEST_PREVIEW (6), REQUEST_AUDIO (23)
     * and REQUEST_GIF (27).
     */
    static final int REQUEST_GALLERY = 2;
    static final int REQUEST_DOCUMENT = 3;
    static final int REQUEST_CAMERA = 4;
    static final int REQUEST_WALLPAPER = 5;
    /** The picked picture's preview, whose send button sends it. */
    static final int REQUEST_PREVIEW = 6;
    /** Calls from the chat ask for confirmation until the user has confirmed this many. */
    static final int CALL_CONFIRMATIONS = 5;

    /** The message each chat replies to, kept while the screen is away. */
    public static final HashMap<Jid, ProtocolMessage> quotedMessages = new HashMap<>();

    public final MessageStore messageStore = MessageStore.getInstance();
    public final BlockListManager blockManager = BlockListManager.getInstance();
    /**
     * Parsed from the intent's "jid" extra in onCreate. Every observer callback compares
     * message.key.remoteJid with it, so events of other chats are ignored.
     */
    public Jid chatJid;
    /**
     * Looked up once in onCreate. Where its name is null, titles and dialogs fall back to the raw
     * jid string.
     */
    public Contact contact;
    public ListView listView;
    public MessageAdapter adapter;
    public ConversationRowFactory rowFactory;
    public EditText composer;
    public ImageButton sendButton;
    public PopupWindow attachPopup;
    public View scrollDownButton;
    public TextView unreadBadge;
    public View spamBanner;
    public View searchHolder;
    /**
     * Restored from quotedMessages in onCreate. sendText attaches it to the outgoing text, then
     * clears it here and in the static map.
     */
    public ProtocolMessage quotedMessage;
    public View quotedMessageView;
    /**
     * jumpToMessage pushes the list's position before each jump; BottomTracker empties the stack
     * once the last row is in view.
     */
    public final Stack<ScrollPosition> scrollHistory = new Stack<>();
    /**
     * Messages that arrived while the user was scrolled up. Its size is the number on the unread
     * badge, and it empties at the bottom of the list or when the chat is cleared.
     */
    public final ArrayList<ProtocolMessage> unseenMessages = new ArrayList<>();
    /**
     * onSearch clears this before adding, so it holds at most the last hit. While it is empty and
     * the list shows its last row, the next search starts from the newest message.
     */
    public final Set<ProtocolMessage.MessageKey> highlightKeys = new HashSet<>();
    /**
     * getView removes each key as it binds that message and passes bindMessage whether the key was
     * present.
     */
    public final Set<ProtocolMessage.MessageKey> pendingRefreshKeys = new HashSet<>();
    private SearchBar searchBar;
    /**
     * Keeps the resource id last set on the send button, so getSendButtonBackground can report it.
     */
    private int sendButtonBackground = R.drawable.ib_new_round;
    /**
     * Both observers are registered with their notifiers at the end of onCreate and unregistered
     * in onDestroy.
     */
    private final StoreObserver storeObserver = new StoreObserver();
    private final ContactObserver contactObserver = new ContactObserver(this);
    private ConversationMenuHooks conversationMenu;
    public final EmojiHelper emojiHelper = EmojiHelper.getInstance();

    public static Intent createIntent(Context context, Jid jid) {
        // The jid travels as its raw string under "jid"; onCreate reads it back and finishes when
        // the extra is missing.
        return new Intent(context, Conversation.class).putExtra("jid", jid.rawString).addFlags(335544320);
    }

    public static Intent createIntent(Context context, Contact contact) {
        return createIntent(context, contact.jid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a jid there is no chat to show. The activity finishes before any view, field or
        // observer is set, and onDestroy's null checks allow for that.
        String rawJid = getIntent().getStringExtra("jid");
        if (rawJid == null) {
            Log.w("conversation/create/no jid");
            finish();
            return;
        }
        // The Contact lookup below is expected to give an object even for a number not in the
        // phone book, since contact.name is read right after.
        chatJid = JidFactory.getInstance().fromString(rawJid);
        contact = contactStore.getContact(chatJid);
        setContentView(R.layout.conversation);
        setupActionBar();
        setTitle(contact.name != null ? contact.name : chatJid.rawString);
        findViewById(R.id.toolbar).setOnClickListener(new ConversationActionOnClickListener(this));

        rowFactory = new ConversationRowFactory(ChatCallbacks.getInstance(), ContactPhotoManager.getInstance(), contactStore, com.lanvedor.core.account.AccountInfo.getInstance());
        listView = (ListView) findViewById(R.id.conversation_list);
        overlayContainer = (ViewGroup) findViewById(R.id.conversation_overlay);
        // MessageAdapter keeps the list returned here. StoreObserver, ClearChatListener and
        // refresh edit that same list in place and then notify the adapter.
        adapter = new MessageAdapter(messageStore.getMessages(chatJid));
        listView.setAdapter(adapter);
        // Opens on the newest message, the last position of the list.
        listView.setSelection(adapter.getCount() - 1);

        composer = (EditText) findViewById(R.id.entry);
        composer.setOnKeyListener(new ConversationKeyListener(this));
        sendButton = (ImageButton) findViewById(R.id.send);
        sendButton.setOnClickListener(new SendClickListener());
        // A reply started before the screen was last closed comes back from the static map.
        quotedMessage = quotedMessages.get(chatJid);

        quotedMessageView = findViewById(R.id.quoted_message);
        View attachButton = findViewById(R.id.input_attach_button);
        attachButton.setOnClickListener(new AttachClickListener());
        View cameraButton = findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(new ConversationHideOnClickListener(this));
        cameraButton.setOnLongClickListener(new ConversationHideOnLongClickListener(this));
        findViewById(R.id.sticker_btn).setOnClickListener(new StickerClickListener());

        scrollDownButton = findViewById(R.id.scroll_bottom);
        scrollDownButton.setOnClickListener(new ConversationBackStackOnClickListener(this));
        unreadBadge = (TextView) findViewById(R.id.unread_count);
        unreadBadge.setOnClickListener(new ConversationUnreadScrollOnClickListener(this));
        listView.setOnScrollListener(new BottomTracker());
        listView.setOnItemLongClickListener(new ForwardLongClickListener());
        listView.setOnItemClickListener(new MediaClickListener());
        // Voice-note recording is bound to this chat's jid and to the recording view and mic
        // button of the layout.
        voiceNoteController = new VoiceRecordingController(this, chatJid, findViewById(R.id.voice_note_recording), (VoiceNoteButton) findViewById(R.id.voice_note_btn));
        findViewById(R.id.voice_note_btn).setOnTouchListener(new VoiceNoteTouchListener());

        // Only group chats get the mention picker, fed with the group's participants and watching
        // the composer's text.
        if (chatJid.isGroup()) {
            ((MentionPickerView) findViewById(R.id.mention_picker)).setup(composer, GroupManager.getInstance().getParticipants(chatJid), new ConversationMentionPickerListener(this));
        }
        searchHolder = findViewById(R.id.search_holder);
        searchBar = new SearchBar(this);

        spamBanner = findViewById(R.id.spam_banner);
        findViewById(R.id.block_btn).setOnClickListener(new ConversationSendOnClickListener(this));
        findViewById(R.id.report_spam_btn).setOnClickListener(new ConversationReportSpamOnClickListener(this));
        findViewById(R.id.not_spam_btn).setOnClickListener(new ConversationWebForwardOnClickListener(this));
        // The banner and wallpaper are applied once here; later changes come through the contact
        // observer and REQUEST_WALLPAPER.
        updateSpamBanner();
        applyWallpaper();
        // The three tests cover every jid: not a group and not BROADCAST, a group, or a BROADCAST
        // list that is not a group. So once onCreate gets here, conversationMenu is never null.
        if (!chatJid.isGroup() && chatJid.type != Jid.BROADCAST) {
            conversationMenu = new ContactConversationMenu(this, this, this, ChatCallbacks.getInstance(), ChatMediaHelper.getInstance(), com.lanvedor.util.BackgroundExecutor.getInstance(),
                    ChatMenuHelper.getInstance(), ChatActivity.getInstance(), CallManager.getInstance(), com.lanvedor.contact.ContactManager.getInstance(), AccountInfo.getInstance(),
                    com.lanvedor.bot.BotHelper.getInstance(), ContactChangeNotifier.instance, blockManager, ChatEventHelper.getInstance(), com.lanvedor.data.MessageStore2.getInstance(),
                    com.lanvedor.data.DataDatabase.getInstance(), com.lanvedor.core.ConnectivityHelper.getInstance(), ChatUiHelper.getInstance(), com.lanvedor.core.NetworkStateManager.getInstance(),
                    com.lanvedor.data.ChatSessionStore.getInstance(), com.lanvedor.data.ChatPreferences.getInstance(), chatJid, contact);
        } else if (chatJid.isGroup()) {
            conversationMenu = new GroupConversationMenu(this, this, this, ChatCallbacks.getInstance(), ChatMediaHelper.getInstance(), com.lanvedor.util.BackgroundExecutor.getInstance(),
                    ChatMenuHelper.getInstance(), ChatActivity.getInstance(), CallManager.getInstance(), com.lanvedor.data.BusinessProfileStore.getInstance(), com.lanvedor.contact.ContactManager.getInstance(), AccountInfo.getInstance(),
                    GroupMemberCache.getInstance(), com.lanvedor.bot.BotHelper.getInstance(), ContactChangeNotifier.instance, ChatEventHelper.getInstance(), com.lanvedor.data.MessageStore2.getInstance(),
                    com.lanvedor.data.DataDatabase.getInstance(), com.lanvedor.core.ConnectivityHelper.getInstance(), ChatUiHelper.getInstance(), GroupMemberCache.getInstance(),
                    com.lanvedor.data.ChatSessionStore.getInstance(), GroupManager.getInstance(), com.lanvedor.data.ChatPreferences.getInstance(), chatJid, contact);
        } else if (chatJid.type == Jid.BROADCAST) {
            conversationMenu = new ListConversationMenu(this, this, this, ChatCallbacks.getInstance(), ChatMediaHelper.getInstance(), com.lanvedor.util.BackgroundExecutor.getInstance(),
                    ChatMenuHelper.getInstance(), ChatActivity.getInstance(), CallManager.getInstance(), com.lanvedor.contact.ContactManager.getInstance(), AccountInfo.getInstance(),
                    com.lanvedor.bot.BotHelper.getInstance(), ContactChangeNotifier.instance, ChatEventHelper.getInstance(), com.lanvedor.data.MessageStore2.getInstance(),
                    com.lanvedor.data.DataDatabase.getInstance(), com.lanvedor.core.ConnectivityHelper.getInstance(), ChatUiHelper.getInstance(),
                    com.lanvedor.data.ChatSessionStore.getInstance(), com.lanvedor.data.ChatPreferences.getInstance(), chatJid, contact);
        }

        createTitle(savedInstanceState);

        // The observers are registered only after the adapter and list exist, since their
        // callbacks read both.
        MessageNotifier.INSTANCE.register(storeObserver);
        ContactChangeNotifier.instance.register(contactObserver);
        new ConversationMessagePoster(this).postAtFrontOfQueue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chat counts as on screen from resume to pause; onPause undoes both marks.
        visible = true;
        visibleChats.jids.add(chatJid);
        // Receipts are sent on every resume, not only the first, so messages that arrived while
        // the screen was paused are covered too.
        sendReadReceipts();
    }

    /** Tells the senders of the messages received in this chat, and not yet read, that they were read. */
    void sendReadReceipts() {
        // Reads the store's message list again rather than the adapter. It collects the ids of
        // messages not sent by this user whose status is not 13.
        ArrayList<String> ids = new ArrayList<>();
        for (ProtocolMessage message : messageStore.getMessages(chatJid)) {
            if (!message.key.fromMe && message.status != 13) {
                ids.add(message.key.id);
            }
        }
        // All ids go into one SendReadReceiptJob stamped with the current time. When the list is
        // empty, no job is queued.
        if (!ids.isEmpty()) {
            ContactInfoCache.getInstance().addJob(new SendReadReceiptJob(chatJid, null, ids.toArray(new String[0]), Clock.getInstance().currentTimeMillis()));
        }
    }

    @Override
    public void onDestroy() {
        // Each teardown is guarded for fields that onCreate may not have reached; super.onDestroy
        // runs after all of them.
        if (voiceNotePlayer != null) {
            voiceNotePlayer.release();
        }
        MessageNotifier.INSTANCE.unregister(storeObserver);
        ContactChangeNotifier.instance.unregister(contactObserver);
        if (conversationTitle != null) {
            conversationTitle.onDestroy(this);
        }
        if (rowFactory != null) {
            rowFactory.release();
        }
        if (attachPopup != null) {
            attachPopup.dismiss();
        }
        super.onDestroy();
    }

    /** The message rows of the chat, in the order they were stored. */
    public final class MessageAdapter extends BaseAdapter {
        final List<ProtocolMessage> messages;

        MessageAdapter(List<ProtocolMessage> messages) {
            this.messages = messages;
        }

        public ProtocolMessage getMessage(int position) {
            // A position outside the list gives null instead of throwing; getItem passes this on
            // unchanged.
            if (position < 0 || position >= messages.size()) {
                return null;
            }
            return messages.get(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        /** The rows the list holds. */
        public int getLoadedCount(MessageAdapter adapter) {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 53;
        }

        @Override
        public int getItemViewType(int position) {
            int type = ConversationRowFactory.getRowType(messages.get(position));
            // Negative row types become IGNORE_ITEM_VIEW_TYPE, so ListView never reuses such rows
            // for other positions.
            return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProtocolMessage message = messages.get(position);
            // A recycled ConversationRow is rebound to this position's message. The flag tells it
            // whether the key was waiting for a full refresh.
            if (convertView instanceof ConversationRow) {
                ConversationRow row = (ConversationRow) convertView;
                row.bindMessage(message, pendingRefreshKeys.remove(message.key));
                return row;
            }
            // With no reusable row, the key is still taken out of the pending set and the factory
            // builds a fresh row.
            pendingRefreshKeys.remove(message.key);
            return rowFactory.createRow(Conversation.this, message);
        }
    }

    /** Where the list stood, to go back there from a jump. */
    public static final class ScrollPosition {
        public final int position;
        public final int top;

        ScrollPosition(int position, int top) {
            this.position = position;
            this.top = top;
        }
    }

    /** Shows the scroll-down button while the last row is out of sight, and clears the unread count at the bottom. */
    final class BottomTracker implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll state other than idle, whether a touch scroll or a fling, counts as the
            // user scrolling.
            userScrolling = scrollState != SCROLL_STATE_IDLE;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The list is at the bottom when the last visible position reaches the count: first 40
            // with 10 visible of 50 gives 50 >= 50. An empty list (0 + 0 >= 0) also counts as at
            // the bottom.
            boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
            if (atBottom) {
                // At the bottom, the jump history and unseen messages are dropped and the badge is
                // hidden, so both counts start over.
                scrollHistory.clear();
                unseenMessages.clear();
                unreadBadge.setVisibility(View.GONE);
            }
            scrollDownButton.setVisibility(atBottom ? View.GONE : View.VISIBLE);
        }
    }

    /** Store events of this chat: a new message gets a row, a status change refreshes its row. */
    final class StoreObserver extends MessageObserver {
        @Override
        public void onMessageAdded(ProtocolMessage message) {
            // a message the chat already read from the store as it opened keeps its one row
            if (!chatJid.equals(message.key.remoteJid) || getMessagePosition(message.key) >= 0) {
                return;
            }
            // Measured before the add. With 50 rows and the last visible position 49, the list is
            // at the bottom; the new row then takes index 50.
            boolean atBottom = listView.getLastVisiblePosition() >= adapter.getCount() - 1;
            adapter.messages.add(message);
            // An own message, or one arriving while the newest row shows, scrolls the list to it.
            // Otherwise it is counted as unseen and the badge shows the new total.
            if (message.key.fromMe || atBottom) {
                new ConversationTranscriptRunnable(Conversation.this).run();
                scrollToBottom();
            } else {
                unseenMessages.add(message);
                // The count is formatted in the default locale, so the badge uses the user's
                // digits.
                unreadBadge.setText(String.format(Locale.getDefault(), "%d", unseenMessages.size()));
                unreadBadge.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }

        /** The store's status changes arrive here (MessageNotifier.onStatusChanged dispatches to this name). */
        @Override
        public void onMessageStatusChanged(ProtocolMessage message, int oldStatus) {
            if (chatJid.equals(message.key.remoteJid)) {
                // The adapter may hold a different object for the same key, so that object's
                // status is copied from the store's message.
                int position = getMessagePosition(message.key);
                if (position >= 0) {
                    adapter.getMessage(position).status = message.status;
                }
                // The row refresh runs even when the message has no position in the adapter.
                new ConversationRowRefreshRunnable(Conversation.this, message, 8).run();
            }
        }

        @Override
        public void onStatusChanged(ProtocolMessage message, int oldStatus) {
            // Forwards to onMessageStatusChanged, so both callbacks take the same path.
            onMessageStatusChanged(message, oldStatus);
        }

        /** A stored message changed in place (a revoked one): its row is built again for it. */
        @Override
        public void onMessageUpdated(ProtocolMessage message) {
            if (chatJid.equals(message.key.remoteJid)) {
                // The store's new object replaces the old one at the same position, and the list
                // redraws. A message the adapter lacks is ignored.
                int position = getMessagePosition(message.key);
                if (position >= 0) {
                    adapter.messages.set(position, message);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /** Contact events: the rows naming a changed contact redraw, and the banner follows blocking. */
    static final class ContactObserver extends ContactChangeNotifier.ContactChangeListener {
        /**
         * Holds the activity itself, since this class is static and has no outer reference.
         */
        final Conversation conversation;

        ContactObserver(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void onContactChanged(Jid jid) {
            // Posted to the activity's uiHandler, so the redraw runs on that handler's thread, not
            // the notifier's.
            conversation.uiHandler.post(new ConversationRowBroadcastRunnable(this, jid));
        }

        @Override
        public void onContactBlocked(Jid jid) {
            // Only this chat's jid re-evaluates the banner; events for other jids change nothing.
            if (jid.equals(conversation.chatJid)) {
                conversation.updateSpamBanner();
            }
        }

        @Override
        public void onContactUnblocked(Jid jid) {
            // Unblocking takes the same path as blocking, because updateSpamBanner reads the
            // current block state either way.
            onContactBlocked(jid);
        }
    }

    /** The row on screen that shows the message, or null when it is scrolled away. */
    public ConversationRow findRow(ProtocolMessage.MessageKey key) {
        // Only the list's child views are searched, so a message whose row is scrolled off screen
        // gives null.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ConversationRow && ((ConversationRow) child).getFMessage().key.equals(key)) {
                return (ConversationRow) child;
            }
        }
        return null;
    }

    // ---- composer ----

    final class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendText();
        }
    }

    /**
     * Sends what the composer holds as a text message: the message sender stores it and hands it
     * to the connection, which puts it on the wire once the client is logged in.
     */
    void sendText() {
        // The text is trimmed first. Blank or whitespace-only input returns with the composer and
        // the reply left as they are.
        String text = composer.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Each sent message gets a key made of the chat's jid, fromMe true and a fresh id from the
        // messaging manager's generator.
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chatJid, true, messagingManager.idGenerator.nextId());
        FMessageText message = new FMessageText(key, Clock.getInstance().currentTimeMillis());
        message.setText(text);
        // The layout's entry view must be a MentionableEntry, since its mentions are read through
        // that cast.
        message.setMentionedJids(((MentionableEntry) composer).getMentions());
        message.quoted = quotedMessage;
        messageSender.send(message);
        BegalBor.set(chatJid);
        BegalBor.controlReadTi(chatJid.rawString);
        // After the send, the composer, the reply field and the chat's entry in the static map are
        // all cleared, so reopening the chat brings back no quote.
        composer.setText("");
        quotedMessages.remove(chatJid);
        quotedMessage = null;
    }

    /** Ctrl+Enter sends; every other key goes on to the text field. */
    public boolean onInputKeyEvent(KeyEvent keyEvent) {
        // Both the down and the up event of Ctrl+Enter are consumed, but only the up sends, so one
        // press sends once.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.isCtrlPressed()) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                sendText();
            }
            return true;
        }
        return false;
    }

    public void setSendButtonBackground(int drawableId) {
        // The field is updated along with the view so the getter stays in step.
        sendButtonBackground = drawableId;
        sendButton.setBackgroundResource(drawableId);
    }

    /**
     * The state argument is not read; the last resource set is returned for every state.
     */
    public int getSendButtonBackground(int state) {
        return sendButtonBackground;
    }

    // ---- attach popup ----

    final class AttachClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The popup is inflated and wired on the first tap and kept; later taps only show it
            // again below the button.
            if (attachPopup == null) {
                View content = getLayoutInflater().inflate(R.layout.conversation_attach_popup, null);
                content.findViewById(R.id.pickfiletype_document).setOnClickListener(new ConversationCloseOnClickListener(Conversation.this));
                content.findViewById(R.id.pickfiletype_gallery).setOnClickListener(new ConversationDismissMenuOnClickListener(Conversation.this));
                View camera = content.findViewById(R.id.pickfiletype_camera);
                camera.setOnClickListener(new ConversationDismissAndSendOnClickListener(Conversation.this));
                camera.setOnLongClickListener(new ConversationCapturePictureLongClickListener(Conversation.this));
                content.findViewById(R.id.pickfiletype_gif).setOnClickListener(new GifClickListener());
                content.findViewById(R.id.pickfiletype_audio).setOnClickListener(new AudioClickListener());
                content.findViewById(R.id.pickfiletype_payment).setOnClickListener(new ConversationShareOnClickListener(Conversation.this));
                // The popup spans the screen's width, is as tall as its content and is created
                // focusable.
                attachPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            attachPopup.showAsDropDown(view);
        }
    }

    /** The quoted message is a payment request, which the payment screen then pays. */
    public boolean isPaymentRequestReply() {
        // Each check guards the next, so a reply with no quote or without payment info gives
        // false.
        return quotedMessage != null && quotedMessage.paymentInfo != null && quotedMessage.paymentInfo.isRequest();
    }

    public void attachDocument() {
        // CATEGORY_OPENABLE limits the picker to items that openInputStream can read.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    public void attachFromGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/* video/*"), REQUEST_GALLERY);
    }

    /** Opens the camera; from the attach popup or from the composer's camera button. */
    public void launchCamera(boolean fromAttachPopup) {
        // The flag is only logged; both callers start the same picture capture.
        Log.i("conversation/camera popup:" + fromAttachPopup);
        startPictureCapture(this);
    }

    public static void startPictureCapture(Conversation conversation) {
        conversation.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void startVideoCapture(Conversation conversation) {
        // Video capture uses REQUEST_CAMERA too, so the request code alone does not tell a video
        // from a picture.
        conversation.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void showDialogFragment(DialogFragment fragment) {
        fragment.show(getSupportFragmentManager(), null);
    }

    /** Asks whether to take a picture or a video. */
    public static final class CapturePictureOrVideoDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The item order matters to the click listener: 0 is picture, 1 is video.
            CharSequence[] items = {getString(R.string.capture_picture), getString(R.string.capture_video)};
            return new AlertDialog.Builder(getActivity()).setItems(items, new CapturePickerClickListener(this)).create();
        }
    }

    // ---- search, scrolling and jumps ----

    /** The search bar over the list: Enter or the search key looks for the text, close hides the bar. */
    static final class SearchBar {
        final Conversation conversation;
        final EditText queryView;

        SearchBar(Conversation conversation) {
            this.conversation = conversation;
            // The search views come from the activity's layout, so this must be built after
            // setContentView.
            this.queryView = (EditText) conversation.findViewById(R.id.search_src_text);
            queryView.setOnEditorActionListener(new ConversationEditorActionListener(this));
            conversation.findViewById(R.id.search_submit).setOnClickListener(new ConversationSearchSubmitOnClickListener(this));
            conversation.findViewById(R.id.search_close).setOnClickListener(new ConversationSearchCloseOnClickListener(this));
        }
    }

    @Override
    public void openSearch() {
        // Shows the bar and puts the focus in its text field.
        searchHolder.setVisibility(View.VISIBLE);
        searchBar.queryView.requestFocus();
    }

    /**
     * Search submits look for the newest message before the first row on screen whose text holds
     * the query, case ignored; a close hides the bar.
     */
    void onSearch(boolean submit) {
        // A close clears the text and hides the bar but keeps highlightKeys, so the next search
        // still continues from the screen.
        if (!submit) {
            searchBar.queryView.setText("");
            searchHolder.setVisibility(View.GONE);
            return;
        }
        // The query is trimmed and lowercased in the default locale, as is each message text
        // below. An empty query returns silently.
        String query = searchBar.queryView.getText().toString().trim().toLowerCase(Locale.getDefault());
        if (query.isEmpty()) {
            return;
        }
        // The search starts just above the first row on screen: with rows 20 to 29 shown, it
        // checks 19, 18 and so on down to 0.
        int start = Math.min(listView.getFirstVisiblePosition(), adapter.getCount()) - 1;
        // At the bottom with no earlier hit, the start moves to the newest message, so that
        // message is searched too.
        if (listView.getLastVisiblePosition() >= adapter.getCount() - 1 && highlightKeys.isEmpty()) {
            start = adapter.getCount() - 1;
        }
        // Messages with null text are skipped. The first match walking upwards becomes the only
        // highlight and is jumped to.
        for (int i = start; i >= 0; i--) {
            String text = adapter.getMessage(i).getText();
            if (text != null && text.toLowerCase(Locale.getDefault()).contains(query)) {
                highlightKeys.clear();
                highlightKeys.add(adapter.getMessage(i).key);
                jumpToMessage(adapter.getMessage(i));
                return;
            }
        }
        // No match leaves highlightKeys unchanged and shows search_no_results.
        globalUi.showToast(R.string.search_no_results, 0);
    }

    public int getMessagePosition(ProtocolMessage.MessageKey key) {
        // A linear scan by key equality; -1 means the adapter does not hold that message.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getMessage(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls to the message, keeping where the list stood for the scroll-down button. */
    public void jumpToMessage(ProtocolMessage message) {
        // A key not in the adapter returns without touching the list or the history.
        int position = getMessagePosition(message.key);
        if (position < 0) {
            return;
        }
        View first = listView.getChildAt(0);
        // Saves the first visible position and its top offset, or 0 when the list has no child, so
        // ScrollPosition can put the list back.
        scrollHistory.push(new ScrollPosition(listView.getFirstVisiblePosition(), first == null ? 0 : first.getTop()));
        // Places the hit a third of the way down: in a list 900 px tall, 300 px from the top.
        listView.setSelectionFromTop(position, listView.getHeight() / 3);
        // The scroll-down button is shown here, because the jump may leave the last row out of
        // view.
        scrollDownButton.setVisibility(View.VISIBLE);
    }

    public void restoreScrollPosition(int position, int top) {
        // The counterpart of jumpToMessage's push, fed with a ScrollPosition's position and top.
        listView.setSelectionFromTop(position, top);
    }

    public void scrollToBottom() {
        // The last position, as in onCreate.
        listView.setSelection(adapter.getCount() - 1);
    }

    // ---- unknown-sender banner ----

    /** A chat with someone not among the contacts shows the banner; while they are blocked, with its unblock button. */
    void updateSpamBanner() {
        // Shown only for an unknown sender who is blocked, or who is not marked as not spam. A
        // saved contact never sees the banner.
        boolean show = contact.isUnknownSender() && (blockManager.isBlocked(chatJid) || !spamReporter.isNotSpam(chatJid));
        spamBanner.setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.block_btn)).setText(blockManager.isBlocked(chatJid) ? R.string.unblock : R.string.block);
    }

    /**
     * As instance fields these are set at construction, before onCreate, so updateSpamBanner can
     * use spamReporter from onCreate despite its place in the file.
     */
    public final SpamReporter spamReporter = SpamReporter.getInstance();
    public final com.lanvedor.messaging.WebForwarder messageForwarder = com.lanvedor.messaging.WebForwarder.getInstance();
    public final PerfTracker perfTracker = PerfTracker.getInstance();
    public boolean startupLogged;

    /**
     * Hides the banner without changing any block or spam state, so the next updateSpamBanner can
     * show it again.
     */
    public void hideSpamBanner() {
        spamBanner.setVisibility(View.GONE);
    }

    public void onContactBlocked() {
        // The update is moved to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSpamBanner();
            }
        });
    }

    public void unblockContact() {
        // The banner is recomputed right after, from the block manager's new state.
        blockManager.unblock(this, false, contact.jid);
        updateSpamBanner();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // dialog 22 (ConversationSecondActionOnClickListener) asks the same as dialog 1
        if (id == 1 || id == 22) {
            // The name falls back to the raw jid when the contact has none.
            String name = contact.name != null ? contact.name : chatJid.rawString;
            return new AlertDialog.Builder(this).setMessage(getString(R.string.block_ask, name))
                    .setPositiveButton(R.string.block, new BlockConfirmListener(id))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
        // Dialog 21 asks for storage access; PermissionRequestListener starts the request.
        if (id == 21) {
            return new AlertDialog.Builder(this).setMessage(R.string.permission_storage_need_write_access_request)
                    .setPositiveButton(R.string.ok_short, new PermissionRequestListener())
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
        // Any other id goes to the base activity.
        return super.onCreateDialog(id);
    }

    final class BlockConfirmListener implements DialogInterface.OnClickListener {
        final int dialogId;

        BlockConfirmListener(int dialogId) {
            this.dialogId = dialogId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The listener removes the exact dialog id it was built with, 1 or 22. Blocking then
            // runs on the dispatcher, off the UI thread.
            StorageFormatter.removeDialog(Conversation.this, dialogId);
            dispatcher.execute(new ConversationBlockContactRunnable(Conversation.this));
        }
    }

    // ---- options menu ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a chat menu the base activity's menu is used; otherwise returning true makes the
        // menu show.
        if (conversationMenu == null) {
            return super.onCreateOptionsMenu(menu);
        }
        conversationMenu.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (conversationMenu == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        // The chat menu decides what shows each time the menu opens.
        return conversationMenu.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The chat menu gets the first chance; unhandled items go to the base activity.
        if (conversationMenu != null && conversationMenu.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The contact's info screen, opened from the title bar. */
    public void openChatInfo() {
        // Groups and broadcast lists have no contact info screen, so nothing opens for them.
        if (!chatJid.isGroup() && chatJid.type != Jid.BROADCAST) {
            // The shared-element transition starts from the transition_start view under the
            // transition_photo name.
            ContactInfo.launch(contact, this, ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.transition_start), getString(R.string.transition_photo)));
        }
    }

    @Override
    public void addContact() {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // The phone number is "+" followed by the raw jid up to its '@': "4412345@host" gives
        // "+4412345". The raw jid must contain an '@'.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, "+" + chatJid.rawString.substring(0, chatJid.rawString.indexOf('@')));
        startActivity(intent);
    }

    @Override
    public boolean isCallRestricted() {
        // A blocked chat counts as call-restricted.
        return blockManager.isBlocked(chatJid);
    }

    @Override
    public boolean isSavedContact() {
        // Only a contact with an address-book entry counts as saved.
        return contact.addressBookEntry != null;
    }

    /** Asks before calling, until the user has confirmed CALL_CONFIRMATIONS calls. */
    @Override
    public void startCall(Contact contact, boolean video) {
        // With a stored count of 4 the dialog still asks; at 5 the call is placed at once. A
        // missing preference reads as 0.
        if (waSharedPrefs.sharedPreferences.getInt("call_confirmation_dialog_count", 0) < CALL_CONFIRMATIONS) {
            showDialogFragment(CallConfirmationFragment.newInstance(contact.jid, video));
        } else {
            placeCall(contact, video);
        }
    }

    public void placeCall(Contact contact, boolean video) {
        // Goes straight to the call manager without any confirmation.
        CallManager.getInstance().placeCall(contact, video);
    }

    /** Asks whether to call the contact; OK counts the confirmation and calls. */
    public static final class CallConfirmationFragment extends DialogFragment {
        final AppPreferences preferences = AppPreferences.getInstance();

        static CallConfirmationFragment newInstance(Jid jid, boolean video) {
            CallConfirmationFragment fragment = new CallConfirmationFragment();
            Bundle args = new Bundle();
            // The jid and kind are kept as Bundle arguments, which survive the fragment being
            // recreated.
            args.putString("jid", jid.rawString);
            args.putBoolean("video", video);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The contact is looked up again from the stored jid, so the dialog works after
            // recreation without the activity's fields.
            Contact contact = BusinessProfileStore.getInstance().getContact(JidFactory.getInstance().fromString(getArguments().getString("jid")));
            boolean video = getArguments().getBoolean("video");
            String name = contact.name != null ? contact.name : contact.jid.rawString;
            return new AlertDialog.Builder(getActivity()).setMessage(getString(video ? R.string.video_call_confirmation : R.string.voice_call_confirmation, name))
                    .setPositiveButton(R.string.call, new CallConfirmClickListener(this, getActivity(), contact, video))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
    }

    @Override
    public void showError(int messageId) {
        // Errors are shown as a toast with a duration argument of 1.
        globalUi.showToast(messageId, 1);
    }

    @Override
    public void pickWallpaper() {
        // Only images can be picked as wallpaper; the result comes back as REQUEST_WALLPAPER.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_WALLPAPER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // GIF and audio results are handled first. Every result of those two request codes stops
        // here, whatever its outcome.
        if (onMediaPicked(requestCode, resultCode, intent)) {
            return;
        }
        // A gallery pick is not sent at once; it opens the preview, and only the preview's OK
        // sends it. A cancelled gallery pick falls through to super.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            startActivityForResult(com.lanvedor.gallerypicker.MediaPreviewActivity.createIntent(this, intent.getData(), chatJid.rawString), REQUEST_PREVIEW);
            return;
        }
        // A wallpaper result is stored and drawn at once; any outcome of this request code ends
        // here.
        if (requestCode == REQUEST_WALLPAPER) {
            if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                wallpaperManager.setWallpaper(intent.getData());
                applyWallpaper();
            }
            return;
        }
        if (requestCode == REQUEST_PREVIEW) {
            // The preview hands back the URI to send; a cancel sends nothing.
            if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                sendPicture(intent.getData());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void applyWallpaper() {
        Uri uri = wallpaperManager.getWallpaper();
        // With no stored wallpaper the list keeps its background.
        if (uri == null) {
            return;
        }
        // The stream is closed by try-with-resources. A read error or refused access is logged and
        // the background stays as it was.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            listView.setBackground(Drawable.createFromStream(in, uri.toString()));
        } catch (IOException | SecurityException e) {
            Log.w("conversation/wallpaper/unreadable " + uri + " " + e);
        }
    }

    /** Asks, then deletes every message of the chat. */
    @Override
    public void askClearChat() {
        new AlertDialog.Builder(this).setMessage(R.string.clear_chat_ask)
                .setPositiveButton(R.string.clear_chat, new ClearChatListener())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    final class ClearChatListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The store is emptied first, then the adapter's list and the unseen messages, and the
            // list redraws.
            messageStore.deleteMessages(chatJid);
            adapter.messages.clear();
            unseenMessages.clear();
            adapter.notifyDataSetChanged();
        }
    }

    // ---- export ----

    /** Writes the chat to a text file off the main thread, then offers it to other apps. */
    @Override
    public void exportChat() {
        // The progress shows while ConversationLoadRunnable runs the export on the dispatcher.
        showProgress(R.string.exporting);
        dispatcher.execute(new ConversationLoadRunnable(this, chatJid.rawString, waManager, AccountInfo.getInstance()));
    }

    /**
     * Runs off the main thread: writes the chat's messages as text lines to a file in the cache,
     * then posts the share chooser, or the failure, to the screen.
     */
    static void finishExport(ChatLifecycleHelper view, String rawJid, AccountInfo strings) {
        // The helper must be a Conversation, since the export reads its store, cache directory and
        // handler.
        Conversation conversation = (Conversation) view;
        Jid jid = JidFactory.getInstance().fromString(rawJid);
        Contact contact = conversation.contactStore.getContact(jid);
        String name = contact.name != null ? contact.name : rawJid;
        File dir = new File(conversation.getCacheDir(), "export");
        // A '/' in the name becomes '_', so the name cannot add a directory: "A/B" makes a file
        // named with "A_B", ending ".txt".
        File file = new File(dir, String.format(strings.getString(R.string.export_file_name), name.replace('/', '_')) + ".txt");
        java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
        try {
            // A missing export directory is created; if that fails, the IOException path below
            // reports the failure.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The writer is UTF-8 and is closed even when a write fails.
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                for (ProtocolMessage message : conversation.messageStore.getMessages(jid)) {
                    // Each line reads "date - sender: text", with the date in the short date-time
                    // format. Own messages are credited to the you string, and null text becomes
                    // empty.
                    String sender = message.key.fromMe ? strings.getString(R.string.you) : name;
                    out.write(format.format(new java.util.Date(message.timestamp)) + " - " + sender + ": " + (message.getText() == null ? "" : message.getText()) + "\n");
                }
            }
        } catch (IOException e) {
            // On any write failure, the failure runnable is posted and no share is offered.
            Log.e("conversation/export/failed " + file, e);
            conversation.uiHandler.post(new ConversationExportFailedRunnable(view, false));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // The subject uses the name as it is, without the '/' replacement used for the file name.
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(strings.getString(R.string.export_file_name), name));
        // The FileProvider authority given here must match the provider declared for this app. The
        // read grant below lets the receiving app open the file.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(conversation, "com.lanvedor.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        conversation.uiHandler.post(new ConversationShareRunnable(view, ChatMenuHelper.getInstance(), intent, conversation, strings));
    }

    /** A long press on a row picks the chat to forward its message to (ChatActivity.forward). */
    final class ForwardLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            ProtocolMessage message = adapter.getMessage(position);
            // The picker gets the message's chat jid, id and fromMe flag, which together identify
            // the message to forward.
            startActivity(new Intent(Conversation.this, ContactPicker.class).putExtra(ContactPickerFragment.EXTRA_FORWARD_JID, message.key.remoteJid.rawString)
                    .putExtra(ContactPickerFragment.EXTRA_FORWARD_ID, message.key.id).putExtra(ContactPickerFragment.EXTRA_FORWARD_FROM_ME, message.key.fromMe));
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }

    /** A tap on a picture's or video's row opens it in the media viewer, among the chat's other media; a tap on a change-number notice shows it; a tap on a received payment request opens the payment screen for it. */
    final class MediaClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            ProtocolMessage message = adapter.getMessage(position);
            // Pictures and videos open in the media viewer; voice notes play or pause in place.
            if (message instanceof com.lanvedor.protocol.messages.FMessageImage || message instanceof com.lanvedor.protocol.message.FMessageVideo) {
                startActivity(MediaView.createIntent(Conversation.this, message));
            } else if (message instanceof FMessageAudio) {
                playVoiceNote((FMessageAudio) message);
            } else if (message.paymentInfo != null && message.paymentInfo.isRequest() && !message.key.fromMe) {
                // a received payment request opens the payment screen for it, to pay or decline it
                startActivity(paymentIntents.createIntent(Conversation.this, true).putExtra("extra_jid", message.key.remoteJid.rawString)
                        .putExtra("extra_request_message_key", message.key.id).putExtra("extra_request_transaction_id", message.paymentInfo.id)
                        .putExtra("extra_payment_preset_amount", message.paymentInfo.amount.toString()));
            } else if (message instanceof com.lanvedor.protocol.messages.GroupInviteMessage) {
                // A group invite opens the invite screen for that message.
                startActivity(com.lanvedor.invites.ViewGroupInviteActivity.createIntent(Conversation.this, (com.lanvedor.protocol.messages.GroupInviteMessage) message));
            }
            // a change-number notice offers the chat with the new number
            if (message instanceof com.lanvedor.protocol.message.FMessageSystem && ((com.lanvedor.protocol.message.FMessageSystem) message).payload instanceof com.lanvedor.protocol.message.ChangeNumberMessage) {
                com.lanvedor.protocol.message.FMessageSystem notice = (com.lanvedor.protocol.message.FMessageSystem) message;
                new ConversationChangeNumberOnClickListener(Conversation.this, (com.lanvedor.protocol.message.ChangeNumberMessage) notice.payload, notice.systemText).onClick(view);
            }
        }
    }

    /**
     * Created in onCreate for this chat; the mic button's touch listener drives it.
     */
    VoiceRecordingController voiceNoteController;

    /** Holding the mic button records a voice note; releasing it sends the note, a cancel drops it. */
    final class VoiceNoteTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, android.view.MotionEvent event) {
            // Down starts recording. Up sends and cancel discards, but neither acts while the
            // controller is locked.
            if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                voiceNoteController.startRecording();
            } else if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP && !voiceNoteController.isLocked()) {
                voiceNoteController.stopRecording(true, false, false);
            } else if (event.getActionMasked() == android.view.MotionEvent.ACTION_CANCEL && !voiceNoteController.isLocked()) {
                voiceNoteController.stopRecording(false, false, false);
            }
            // Every event is consumed, so the button gets the whole gesture.
            return true;
        }
    }

    @Override
    public Jid getMyJid() {
        return ChatMediaHelper.getInstance().getOwnJid();
    }

    // ---- chat on screen, voice-note playback ----

    /** The chats whose screen is in front (the conversation sound plays for them). */
    static final VisibleChats visibleChats = new VisibleChats();
    /**
     * Set in onResume and cleared in onPause.
     */
    public boolean visible;
    public boolean useEarpiece;
    public boolean autoScroll = true;
    /** How many of the chat's oldest messages the list leaves out. */
    public int messageOffset;
    public FMessageAudio currentVoiceNote;
    VoiceNotePlayer voiceNotePlayer;
    private boolean userScrolling;

    public static VisibleChats getVisibleChats() {
        return visibleChats;
    }

    public static final class VisibleChats {
        /**
         * A synchronized set, so each add, remove and contains is atomic on its own.
         */
        final Set<Jid> jids = java.util.Collections.synchronizedSet(new HashSet<Jid>());

        public boolean isVisible(Jid jid) {
            return jids.contains(jid);
        }
    }

    @Override
    public void onPause() {
        visible = false;
        // The chat leaves the shared set before the base activity pauses.
        visibleChats.jids.remove(chatJid);
        super.onPause();
    }

    /** A tap on a voice note's row plays it; a tap on the one playing pauses it. */
    void playVoiceNote(FMessageAudio note) {
        if (voiceNotePlayer != null) {
            // Tapping the note that is playing stops it: the player is released, the row goes back
            // to 0, and nothing restarts.
            boolean same = currentVoiceNote != null && currentVoiceNote.key.equals(note.key) && voiceNotePlayer.isPlaying();
            // Any other current player is released before a new note starts, so at most one plays.
            voiceNotePlayer.release();
            voiceNotePlayer = null;
            if (same) {
                // With the player already null, the duration shown comes from the note, in
                // milliseconds: a 7-second note gives 7000.
                updateVoiceNoteProgress(note, 0);
                return;
            }
        }
        if (note.file == null && note.mediaData != null) {
            // a received note's file, once downloaded
            note.file = note.mediaData.file;
        }
        // A note with no file, or a file not yet on disk, is logged and skipped.
        if (note.file == null || !note.file.exists()) {
            Log.w("conversation/voicenote/no file " + note.key);
            return;
        }
        VoiceNotePlayer player;
        try {
            player = new VoiceNotePlayer(note.file);
        } catch (java.io.IOException e) {
            Log.e("conversation/voicenote/cannot play", e);
            return;
        }
        // The field is set before the listener and the posted update, since both go through this
        // player.
        voiceNotePlayer = player;
        player.progressListener = new ConversationCallbackListener(this, note, player);
        uiHandler.post(new ConversationUpdateRunnable(this, player, note, note));
    }

    /** The note's row shows where its playback stands; false when the row is not on screen. */
    public boolean onVoiceNoteProgress(FMessageAudio note, int position, int duration) {
        // Only a row on screen can show progress; a row scrolled away, or one of another type,
        // gives false.
        ConversationRow row = findRow(note.key);
        if (row instanceof ConversationRowVoiceNote) {
            ((ConversationRowVoiceNote) row).setPlaybackProgress(position, duration);
            return true;
        }
        return false;
    }

    /** The row of a note that starts (position -1) or stops playing. */
    public void updateVoiceNoteProgress(FMessageAudio note, int position) {
        // -1 is clamped to 0. The duration comes from the player in milliseconds when one exists,
        // else from the note's seconds times 1000.
        onVoiceNoteProgress(note, Math.max(position, 0), voiceNotePlayer != null ? voiceNotePlayer.duration : note.duration * 1000);
    }

    public int getMessagePosition(ProtocolMessage message) {
        // Looks the message up by its key only.
        return getMessagePosition(message.key);
    }

    public boolean isUserScrolling() {
        return userScrolling;
    }

    /** Scrolls the message's row into view. */
    public void revealMessage(ProtocolMessage message) {
        // Unlike jumpToMessage, this pushes no scroll history and leaves the scroll-down button
        // alone.
        int position = getMessagePosition(message.key);
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    /** Opens the payment screen for this chat (the attach popup's payment item). */
    public final com.lanvedor.payments.ui.PaymentIntents paymentIntents = new com.lanvedor.payments.ui.PaymentIntents();

    // ---- title bar ----

    /** The title bar's name and subtitle: a contact's presence, a group's members, a list's recipients. */
    public com.lanvedor.chatmenu.BaseSubtitle conversationTitle;

    /** Builds the title of this kind of chat; a tap on it opens the chat's info screen. */
    void createTitle(Bundle savedInstanceState) {
        com.lanvedor.core.locale.AccountInfo locale = com.lanvedor.core.locale.AccountInfo.getInstance();
        // Groups, broadcast lists and one-to-one chats each get their own title class; onDestroy
        // releases whichever was made.
        if (chatJid.isGroup()) {
            conversationTitle = new com.lanvedor.chatmenu.GroupSubtitle(this, ChatCallbacks.getInstance(), ConversationPresenter.instance, com.lanvedor.util.BackgroundExecutor.getInstance(),
                    emojiHelper, ContactPhotoManager.getInstance(), com.lanvedor.contact.ContactSearchHelper.getInstance(), ChatPresenceHelper.getInstance(), com.lanvedor.contact.ContactManager.getInstance(),
                    locale, com.lanvedor.bot.BotHelper.getInstance(), ContactChangeNotifier.instance, GroupChangeObservable.getInstance(), GroupManager.getInstance(),
                    com.lanvedor.data.ChatPreferences.getInstance(), chatJid, contact);
        } else if (chatJid.type == Jid.BROADCAST) {
            conversationTitle = new com.lanvedor.chatmenu.ListSubtitle(this, ChatCallbacks.getInstance(), ConversationPresenter.instance, com.lanvedor.util.BackgroundExecutor.getInstance(),
                    emojiHelper, ContactPhotoManager.getInstance(), com.lanvedor.contact.ContactSearchHelper.getInstance(), ChatPresenceHelper.getInstance(), com.lanvedor.contact.ContactManager.getInstance(),
                    locale, com.lanvedor.bot.BotHelper.getInstance(), ContactChangeNotifier.instance, com.lanvedor.data.ChatPreferences.getInstance(), chatJid, contact);
        } else {
            conversationTitle = new com.lanvedor.chatmenu.ContactConversationTitle(this, ChatCallbacks.getInstance(), ConversationPresenter.instance, com.lanvedor.util.BackgroundExecutor.getInstance(),
                    emojiHelper, ContactPhotoManager.getInstance(), com.lanvedor.contact.ContactSearchHelper.getInstance(), ChatPresenceHelper.getInstance(), com.lanvedor.contact.ContactManager.getInstance(),
                    locale, com.lanvedor.bot.BotHelper.getInstance(), ContactChangeNotifier.instance, com.lanvedor.data.ChatPreferences.getInstance(), chatJid, contact);
        }
        // The saved state is handed on so the title can restore itself.
        conversationTitle.onCreate(this, savedInstanceState);
    }

    // ---- GIF picker (the attach popup's GIF item) ----

    public GifPanel panel;

    final class GifClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The popup exists by now, since this listener is only set on a view inside it.
            attachPopup.dismiss();
            // The panel is built on the first use and reused; later taps only show it.
            if (panel == null) {
                panel = new GifPanel(Conversation.this);
            }
            panel.setShowing(true);
        }
    }

    @Override
    public void onBackPressed() {
        // An open GIF panel takes the back press and closes; only a closed panel lets back leave
        // the screen.
        if (panel != null && panel.isShowing()) {
            panel.setShowing(false);
            return;
        }
        super.onBackPressed();
    }

    /** The GIF picker over the list: the provider's trending GIFs, the starred GIFs, and a page for each search. */
    public static final class GifPanel {
        final Conversation conversation;
        final View view;
        final android.support.v4.view.ViewPager pager;
        final GifSelectionCallback callback;
        final List<com.lanvedor.picker.PickerPage> pages = new ArrayList<>();
        final com.lanvedor.picker.PickerPagerAdapter adapter;

        GifPanel(Conversation conversation) {
            this.conversation = conversation;
            view = conversation.findViewById(R.id.gif_panel);
            pager = (android.support.v4.view.ViewPager) conversation.findViewById(R.id.gif_pager);
            callback = new GifSelectionCallback(conversation, conversation.findViewById(R.id.gif_progress), pager);
            // Trending is page 0 and starred page 1; each search adds a page after them.
            pages.add(new com.lanvedor.picker.TrendingGifPage(conversation, com.lanvedor.gif_search.GifPreferences.getInstance(), com.lanvedor.fieldstats.FieldStatsLogger.getInstance(),
                    conversation.getLayoutInflater(), com.lanvedor.core.AppConfig.getInstance(), conversation.accountInfo, com.lanvedor.gif_search.GifSearchProvider.getInstance(), callback));
            pages.add(new com.lanvedor.picker.StarredGifPage(conversation, com.lanvedor.util.BackgroundExecutor.getInstance(), com.lanvedor.jid.JidFactory.getInstance(), conversation.getLayoutInflater(),
                    conversation.accountInfo, MessageStore.getInstance(), com.lanvedor.data.MessageNotifier.INSTANCE, com.lanvedor.data.ChatSessionStore.getInstance(), callback));
            adapter = new com.lanvedor.picker.PickerPagerAdapter(conversation.accountInfo, pages.toArray(new com.lanvedor.picker.PickerPage[0]));
            pager.setAdapter(adapter);
            ((TextView) conversation.findViewById(R.id.gif_search_text)).setOnEditorActionListener(new SearchActionListener());
        }

        /** Shows the GIFs that match the query on a page of their own. */
        void search(String query) {
            pages.add(new com.lanvedor.picker.QueryGifPage(conversation, com.lanvedor.gif_search.GifPreferences.getInstance(), com.lanvedor.fieldstats.FieldStatsLogger.getInstance(),
                    conversation.getLayoutInflater(), com.lanvedor.core.AppConfig.getInstance(), conversation.accountInfo, com.lanvedor.gif_search.GifSearchProvider.getInstance(), callback, query));
            // Every search appends a page and none is removed: after two searches there are 4
            // pages, and the pager moves to index 3.
            com.lanvedor.picker.PickerPagerAdapter.setPages(adapter, pages.toArray(new com.lanvedor.picker.PickerPage[0]));
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(pages.size() - 1);
        }

        /**
         * Showing is read straight from the panel view's visibility.
         */
        public boolean isShowing() {
            return view.getVisibility() == View.VISIBLE;
        }

        public void setShowing(boolean showing) {
            view.setVisibility(showing ? View.VISIBLE : View.GONE);
        }

        final class SearchActionListener implements TextView.OnEditorActionListener {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A blank query adds no page. The action is consumed in both cases, so the
                // keyboard's action does nothing more.
                String query = view.getText().toString().trim();
                if (!query.isEmpty()) {
                    search(query);
                }
                return true;
            }
        }
    }

    /**
     * Told of the GIF picked in the panel: shows the progress while its file is fetched, then
     * ConversationGifSearchCallback hands the file on to the send screen.
     */
    public static final class GifSelectionCallback implements com.lanvedor.gif_search.callback.GifSearchCallback {
        public final Conversation conversation;
        final View progressView;
        final View pagerView;

        GifSelectionCallback(Conversation conversation, View progressView, View pagerView) {
            this.conversation = conversation;
            this.progressView = progressView;
            this.pagerView = pagerView;
        }

        @Override
        public void onGifSelected(com.lanvedor.gif_search.GifResult gif) {
            // The progress view shows before the load starts; ConversationGifSearchCallback
            // receives the result.
            progressView.setVisibility(View.VISIBLE);
            com.lanvedor.gif_search.GifPreferences.getInstance().loadFile(gif.url, new ConversationGifSearchCallback(this, progressView, pagerView));
        }
    }

    // ---- change-number notice ----

    /** Adds the new number to the phone book: the system's contact editor, with the number and the name the chat knows. */
    public void handleNumberChange(com.lanvedor.contact.ContactIdentity identity, Contact entry, String number) {
        // ACTION_INSERT_OR_EDIT lets the user add the number to an existing contact or create a
        // new one.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        // The chat's name for the entry is preferred over the identity's; with neither, no name is
        // filled in.
        String name = entry.name != null ? entry.name : identity.name;
        if (name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        startActivity(intent);
    }

    /**
     * Tells that the chat's contact moved to a new number: "message" opens the chat with the new
     * number; the other button adds the new number to the phone book, or, when it is saved
     * already, only closes the notice.
     */
    public static final class ChangeNumberNotificationDialogFragment extends DialogFragment {
        static ChangeNumberNotificationDialogFragment newInstance(Jid chatJid, Contact newContact, String caption) {
            ChangeNumberNotificationDialogFragment fragment = new ChangeNumberNotificationDialogFragment();
            Bundle args = new Bundle();
            // Only strings go into the arguments, so the dialog can be rebuilt from them after
            // recreation.
            args.putString("jid", chatJid.rawString);
            args.putString("new_jid", newContact.jid.rawString);
            args.putString("caption", caption);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The hosting activity must be a Conversation, since its contact store resolves the
            // new jid.
            Conversation conversation = (Conversation) getActivity();
            Contact newContact = conversation.contactStore.getContact(JidFactory.getInstance().fromString(getArguments().getString("new_jid")));
            // A new number already in the phone book makes the second button a plain OK that only
            // closes the notice.
            boolean dismissOnly = newContact.addressBookEntry != null;
            return new AlertDialog.Builder(conversation).setMessage(getArguments().getString("caption"))
                    .setPositiveButton(R.string.change_number_message_new, new ChangeNumberClickListener(this, newContact))
                    .setNegativeButton(dismissOnly ? R.string.ok_short : R.string.change_number_add_new, new ChangeNumberConfirmListener(this, dismissOnly, conversation, newContact)).create();
        }
    }

    /**
     * Sends a picked picture or video: a copy of it becomes the message's original file, and the media
     * transfers transcode and upload it, then put the message on the wire with its url.
     */
    void sendPicture(Uri uri) {
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chatJid, true, messagingManager.idGenerator.nextId());
        String mimeType = com.lanvedor.gallerypicker.MediaPreviewActivity.getMimeType(this, uri);
        // A video MIME type picks a video message; any other type, or none, picks an image
        // message. "image/jpeg" is passed as the fallback type either way.
        sendMedia(uri, mimeType != null && mimeType.startsWith("video/")
                ? new com.lanvedor.protocol.message.FMessageVideo(key, Clock.getInstance().currentTimeMillis())
                : new com.lanvedor.protocol.messages.FMessageImage(key, Clock.getInstance().currentTimeMillis()), "image/jpeg");
    }

    /**
     * Sends a picked file as the media message given (a picture, audio file, GIF or sticker): a copy
     * of it goes up to the media server through the media transfers, then the message on the wire.
     */
    void sendMedia(Uri uri, com.lanvedor.protocol.message.MediaMessage message, String defaultMimeType) {
        // The copy goes to cache/picked/ named after the message id. Each send has a new id, so
        // copies do not collide, and an existing file with that name is replaced.
        java.io.File picked = new java.io.File(new java.io.File(getCacheDir(), "picked"), message.key.id);
        picked.getParentFile().mkdirs();
        try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
            java.nio.file.Files.copy(in, picked.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException | RuntimeException e) {
            Log.w("conversation/send-picture/unreadable " + uri, e);
            showError(R.string.picture_unreadable);
            return;
        }
        // The media name is the URI's last path segment, which may be null.
        message.mediaName = uri.getLastPathSegment();
        String mimeType = com.lanvedor.gallerypicker.MediaPreviewActivity.getMimeType(this, uri);
        // The URI's own MIME type wins; the caller's default applies only when none can be found.
        com.lanvedor.media.MediaTransferManager.getInstance().sendFile(message, picked, mimeType != null ? mimeType : defaultMimeType);
    }

    /** The audio picker (AudioPickerActivity), whose picked files go out as audio messages. */
    static final int REQUEST_AUDIO = 23;

    /** The attach popup's audio item opens the audio picker for the chat. */
    final class AudioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            attachPopup.dismiss();
            startActivityForResult(new Intent(Conversation.this, AudioPickerActivity.class).putExtra("jid", chatJid.rawString), REQUEST_AUDIO);
        }
    }

    /** The picked GIF's preview (GifHelper), whose send button hands it back. */
    static final int REQUEST_GIF = 27;

    /**
     * Sends what the audio picker picked, or the GIF that its preview hands back, with the
     * composer's text as its caption; false for the results of other requests.
     */
    boolean onMediaPicked(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_GIF) {
            if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                com.lanvedor.protocol.messages.FMessageGif gif = new com.lanvedor.protocol.messages.FMessageGif(new ProtocolMessage.MessageKey(chatJid, true, messagingManager.idGenerator.nextId()), Clock.getInstance().currentTimeMillis());
                // The composer's trimmed text becomes both the GIF's text and its caption, and the
                // composer is cleared after the send.
                String caption = composer.getText().toString().trim();
                gif.setText(caption);
                gif.setCaption(caption);
                sendMedia(intent.getData(), gif, "image/gif");
                composer.setText("");
            }
            // Any OK result closes the GIF picker, even one without data.
            if (resultCode == RESULT_OK) {
                // the GIF went out: the GIF picker closes
                uiHandler.post(new ConversationCleanupTask(new GifSent(this)));
            }
            return true;
        }
        if (requestCode == REQUEST_AUDIO) {
            if (resultCode == RESULT_OK && intent != null) {
                // Each picked URI becomes a message of its own, with a fresh key and its own
                // duration.
                for (Uri uri : intent.<Uri>getParcelableArrayListExtra("result_uris")) {
                    FMessageAudio audio = new FMessageAudio(new ProtocolMessage.MessageKey(chatJid, true, messagingManager.idGenerator.nextId()), Clock.getInstance().currentTimeMillis());
                    audio.duration = getAudioDuration(uri);
                    sendMedia(uri, audio, "audio/mpeg");
                }
            }
            // The audio request counts as handled whatever its result, so onActivityResult stops
            // here.
            return true;
        }
        return false;
    }

    /** An audio file's length in seconds; 0 when it cannot be read. */
    int getAudioDuration(Uri uri) {
        try (android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever()) {
            retriever.setDataSource(this, uri);
            String millis = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds and the division truncates: 2999 gives 2. A missing
            // value gives 0, and any read or parse failure also gives 0.
            return millis == null ? 0 : Integer.parseInt(millis) / 1000;
        } catch (IOException | RuntimeException e) {
            Log.w("conversation/audio/no duration " + uri + " " + e);
            return 0;
        }
    }

    /** The sticker picker over the chat, made at the first tap on the composer's sticker button. */
    com.lanvedor.stickers.picker.StickerPicker stickerPicker;

    /** The composer's sticker button shows the sticker picker over the chat, or hides it. */
    final class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ViewGroup panel = (ViewGroup) findViewById(R.id.sticker_panel);
            if (stickerPicker == null) {
                // The picker layout is inflated into the panel and wired only on the first tap.
                getLayoutInflater().inflate(R.layout.sticker_picker, panel);
                stickerPicker = new com.lanvedor.stickers.picker.StickerPicker(Conversation.this, com.lanvedor.util.BackgroundExecutor.getInstance(), com.lanvedor.stickers.StickerThumbnailLoader.getInstance(),
                        accountInfo, com.lanvedor.stickers.StickerManager.getInstance(), com.lanvedor.stickers.StickerRepository.getInstance(), com.lanvedor.core.AppPreferences.getInstance(),
                        panel, new com.lanvedor.picker.search.SearchController(), com.lanvedor.stickers.StickerImageLoader.getInstance(), null);
                stickerPicker.stickerListener = new StickerSendListener();
                stickerPicker.onAttach();
            }
            // Each tap toggles the panel, so the first tap both builds it and shows it.
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** A sticker picked in the picker goes out as a sticker message, and the picker closes. */
    final class StickerSendListener implements com.lanvedor.stickers.StickerListener {
        @Override
        public void onStickerSelected(com.lanvedor.stickers.Sticker sticker) {
            // The panel closes before the send. The sticker's file is sent from its path with the
            // sticker's emojis, falling back to "image/webp".
            findViewById(R.id.sticker_panel).setVisibility(View.GONE);
            com.lanvedor.protocol.messages.StickerMessage message = new com.lanvedor.protocol.messages.StickerMessage(new ProtocolMessage.MessageKey(chatJid, true, messagingManager.idGenerator.nextId()), Clock.getInstance().currentTimeMillis());
            message.emojis = sticker.emojis;
            sendMedia(Uri.fromFile(new File(sticker.filePath)), message, "image/webp");
        }
    }

    /** The dialog showDialog shows, kept so that rows asking again while it shows add none. */
    android.app.Dialog messageDialog;

    @Override
    public void showDialog(int titleId, int messageId, Object... args) {
        // While a dialog from this method shows, further requests are dropped, not queued.
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new AlertDialog.Builder(this).setTitle(titleId).setMessage(getString(messageId, args))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // ---- the chat's other actions ----

    /** Work kept for when the GIF picker closes; ConversationCleanupTask drops it. */
    Runnable pendingAction;

    /** The GIF send screen answered that the GIF went out: ConversationCleanupTask closes the picker. */
    static final class GifSent {
        final Conversation conversation;

        GifSent(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    final ConversationLauncher chatLauncher = ConversationLauncher.getInstance();

    /** The busy state that ConversationBaseActivity keeps in its dialog helper. */
    boolean isBusy() {
        // Reads the busy flag from the base activity's dialog helper.
        return dialogHelper.isBusy();
    }

    /** Opens the chat's options menu. */
    public void openMenu() {
        openOptionsMenu();
    }

    /** A long press on the menu opens it too. */
    boolean onMenuLongClick() {
        openMenu();
        // Returning true consumes the long press.
        return true;
    }

    /** Reads the chat's messages from the store again. */
    void refresh() {
        // The adapter's list is emptied and refilled from the store, then the list redraws.
        adapter.messages.clear();
        adapter.messages.addAll(messageStore.getMessages(chatJid));
        adapter.notifyDataSetChanged();
    }

    /** The picture loaded at the given time (ConversationMediaCallback). */
    void onMediaLoaded(long timestamp, MediaResult result) {
        Log.i("conversation/media loaded " + timestamp);
        // Logs the load time, then hands the result to applyMediaResult.
        applyMediaResult(this, result);
    }

    /** A loaded wallpaper becomes the list's background. */
    static void applyMediaResult(Conversation conversation, MediaResult result) {
        // The loaded drawable replaces the list's background.
        conversation.listView.setBackground(result.drawable);
    }

    /** A load of the chat's wallpaper; ConversationSubCallbackA and B draw its result. */
    static final class WallpaperLoad {
        final Conversation conversation;

        WallpaperLoad(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /** The frame over the list that holds the list and the pictures animated over it. */
    public ViewGroup overlayContainer;

    /** A picture animated over the list; when the animation ends, ViewRemover takes it off the overlay. */
    static final class OverlayAnimation {
        final Conversation conversation;

        OverlayAnimation(Conversation conversation) {
            this.conversation = conversation;
        }

        static final class EndListener implements android.view.animation.Animation.AnimationListener {
            final OverlayAnimation outer;
            final android.widget.ImageView view;

            EndListener(OverlayAnimation outer, android.widget.ImageView view) {
                this.outer = outer;
                this.view = view;
            }

            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // The removal is posted to uiHandler, so the view leaves the overlay after this
                // callback returns, not inside it.
                outer.conversation.uiHandler.post(new ViewRemover(this, view));
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }
        }
    }

    /** Redraws the payment notice rows (RowRefreshTask) when the notices change. */
    static final class NoticeRefresher {
        final Conversation conversation;

        NoticeRefresher(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /** Dialog 21's button asks for the storage access the chat's media need. */
    final class PermissionRequestListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The two strings are the request's explanation and the message shown if access is
            // refused.
            RequestPermissionActivity.requestStoragePermission(Conversation.this, R.string.permission_storage_need_write_access_request, R.string.permission_storage_need_write_access);
        }
    }
}

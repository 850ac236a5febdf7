/*
 * Base for conversation screens: it collects many shared singleton stores and managers into fields
 * and hands them all to one ConversationDialogHelper. The helper's onReady, onDbEvent and
 * onDialogDismissed callbacks are forwarded to no-op methods here, so a subclass reacts to them by
 * overriding those methods. Creating dialogs and handling the result of request code 200 go
 * through the helper first; other request codes, and dialog ids the helper doesn't handle, fall
 * back to the superclass. The helper is built last in the constructor, after every field it
 * receives has been set.
 */
package com.lanvedor;

import android.app.Dialog;
import android.content.Intent;

import com.lanvedor.ads.BroadcastManager;
import com.lanvedor.data.AccountManager;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatStore;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.DataProvider;
import com.lanvedor.data.DatabaseManager;
import com.lanvedor.data.FileStore;
import com.lanvedor.data.GroupStore;
import com.lanvedor.data.JidStore;
import com.lanvedor.data.MediaDirectory;
import com.lanvedor.data.MediaStore;
import com.lanvedor.data.PrivacyStore;
import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.jid.JidManager;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.message.MessageSender;
import com.lanvedor.registration.RegistrationManager;
import com.lanvedor.registration.VerificationManager;
import com.lanvedor.stickers.store.StickerManager;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.wallpaper.WallpaperManager;

public abstract class ConversationBaseActivity
extends ChatBaseActivity {
    public final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    protected final AccountManager accountManager = AccountManager.getInstance();
    protected final ChatStore chatStore;
    public final ChatStore3 messageStore2 = ChatStore3.getInstance();
    protected final AppProps config = AppProps.getInstance();
    /**
     * Public and not final; created in the constructor and used by setBusy, suppressDialogs,
     * showPendingDialogs, onActivityResult and onCreateDialog, so it must be set before any of
     * them runs.
     */
    public ConversationDialogHelper dialogHelper;
    protected final WallpaperManager wallpaperManager = WallpaperManager.getInstance();
    protected final BackgroundExecutor dispatcher = BackgroundExecutor.getInstance();
    protected final MediaStore mediaStore = MediaStore.getInstance();
    protected final ChatMediaHelper appCore = ChatMediaHelper.getInstance();
    public final MediaManager mediaManager = MediaManager.getInstance();
    protected final ParticipantSource pictureCache = ParticipantSource.getInstance();
    protected final ConnectivityHelper waManager = ConnectivityHelper.getInstance();
    protected final FileStore fileStore = FileStore.getInstance();
    protected final ContactSyncManager syncManager = ContactSyncManager.getInstance();
    protected final MessageSender messageSender = MessageTransport.getInstance().messageSender;
    protected final BroadcastManager broadcastManager = BroadcastManager.getInstance();
    protected final ChatListManager notifier = ChatListManager.getInstance();
    public final VerificationManager verifyManager;
    protected final MessageTransport messagingManager = MessageTransport.getInstance();
    protected final StickerManager stickerManager = StickerManager.getInstance();
    protected final RegistrationManager registrationManager = RegistrationManager.getInstance();
    protected final PrivacyStore privacyStore = PrivacyStore.getInstance();
    protected final GroupStore groupStore;
    public final MediaDirectory settingsStore;
    public final ContactInfoCache uiHelper = ContactInfoCache.getInstance();
    protected final StatusManager statusManager;
    protected final JidStore jidStore;
    protected final DataProvider dataProvider;
    protected final AppPreferences waSharedPrefs = AppPreferences.getInstance();
    protected final AppContextHolder waContext = AppContextHolder.INSTANCE;

    /**
     * Field initializers run before this body, so the fields set at their declaration are ready
     * here; the fields assigned below must also be set before the helper is built, because it
     * receives them as arguments.
     */
    public ConversationBaseActivity() {
        this.chatStore = ChatStore.getInstance();
        this.verifyManager = VerificationManager.getInstance();
        this.groupStore = GroupStore.getInstance();
        this.settingsStore = MediaDirectory.getInstance();
        this.statusManager = StatusManager.getInstance();
        // Lazily create the shared data provider
        if (DataProvider.instance == null) {
            // Double-checked locking: the second null check inside the lock stops two threads that
            // both passed the outer check from each creating a provider and overwriting the shared
            // instance.
            synchronized (DataProvider.class) {
                if (DataProvider.instance == null) {
                    DataProvider.instance = new DataProvider(JidManager.getInstance(), DatabaseManager.getInstance());
                }
            }
        }
        this.dataProvider = DataProvider.instance;
        this.jidStore = JidStore.instance;
        // The anonymous helper gets globalUi from the superclass chain plus every store above, and
        // overrides its three hooks to call this activity's methods of the same names, which
        // subclasses can override.
        this.dialogHelper = new ConversationDialogHelper(this, this.globalUi, this.appCore, this.dispatcher, this.accountManager, this.messagingManager, this.config, this.messageStore2, this.uiHelper, this.contactStore, this.chatStore, this.messageSender, this.waSharedPrefs, this.mediaStore, this.mediaManager, this.stickerManager, this.wallpaperManager, this.pictureCache, this.waManager, this.syncManager, this.privacyStore, this.broadcastManager, this.registrationManager, this.waContext, this.dataProvider, this.jidStore, this.groupStore, this.settingsStore, this.fileStore){

            @Override
            protected final void onReady() {
                ConversationBaseActivity.this.onReady();
            }

            @Override
            protected final void onDbEvent(DatabaseManager.Event event) {
                ConversationBaseActivity.this.onDbEvent(event);
            }

            @Override
            protected final void onDialogDismissed(int id) {
                ConversationBaseActivity.this.onDialogDismissed(id);
            }
        };
    }

    /**
     * No-op hook; the helper forwards database events here, and subclasses override it to react.
     */
    public void onDbEvent(DatabaseManager.Event event) {
    }

    /**
     * Always passes true as the helper's second argument.
     */
    public void setBusy(boolean busy) {
        this.dialogHelper.setBusy(busy, true);
    }

    public void onDialogDismissed(int id) {
    }

    public void onReady() {
    }

    /**
     * Sets the helper's flag directly; nothing in this class clears it again.
     */
    protected final void suppressDialogs() {
        this.dialogHelper.dialogsSuppressed = true;
    }

    public final void showPendingDialogs() {
        this.dialogHelper.showPendingDialogs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request 200, any result code other than -1 (Activity.RESULT_OK) clears the busy
        // state; on OK, pending dialogs are shown only if the helper reports some.
        if (requestCode == 200) {
            if (resultCode != -1) {
                this.setBusy(false);
            } else if (this.dialogHelper.hasPendingDialogs()) {
                this.dialogHelper.showPendingDialogs();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The helper gets the first chance; a null result means it doesn't build this id, so the
        // superclass is asked instead.
        Dialog dialog = this.dialogHelper.createDialog(id);
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}

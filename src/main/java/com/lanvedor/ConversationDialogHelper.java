/*
 * Queues dialog ids for a screen and shows them through the Activity once the screen is neither
 * busy nor suppressed. showDialog either shows a dialog at once or files its id. A later
 * setBusy(false, true) or a direct showPendingDialogs call shows the filed ids in the order they
 * were first asked for. The busy flag, the suppression flag and the pending list are plain fields
 * with no locking, so every call is expected on one thread. The many constructor arguments are
 * only stored for subclasses to use.
 */
package com.lanvedor;

import android.app.Activity;
import android.app.Dialog;

import com.lanvedor.ads.BroadcastManager;
import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.ConnectivityHelper;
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
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.message.MessageSender;
import com.lanvedor.registration.RegistrationManager;
import com.lanvedor.stickers.store.StickerManager;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.wallpaper.WallpaperManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the dialogs a conversation screen must show once it is no longer busy: a dialog asked for
 * while busy or suppressed waits in the pending list. Its three callbacks tell the screen that it
 * is ready, that the database changed, and that a dialog went away.
 */
public abstract class ConversationDialogHelper {
    final Activity activity;
    final DialogToastActivity.GlobalUi globalUi;
    final ChatMediaHelper chatMediaHelper;
    final BackgroundExecutor backgroundExecutor;
    final AccountManager accountManager;
    final MessageTransport messageClient;
    final AppProps appProps;
    final ChatStore3 messageCounts;
    final ContactInfoCache contactInfoCache;
    final BusinessProfileStore contactStore;
    final ChatStore chatStore;
    final MessageSender messageSender;
    final AppPreferences preferences;
    final MediaStore mediaStore;
    final MediaManager mediaManager;
    final StickerManager stickerManager;
    final WallpaperManager wallpaperManager;
    final ParticipantSource participantSource;
    final ConnectivityHelper connectivity;
    final ContactSyncManager syncManager;
    final PrivacyStore privacyStore;
    final BroadcastManager broadcastManager;
    final RegistrationManager registrationManager;
    final AppContextHolder appContext;
    final DataProvider dataProvider;
    final JidStore jidStore;
    final GroupStore groupStore;
    final MediaDirectory mediaDirectory;
    final FileStore fileStore;
    /**
     * Public so a subclass or caller can hold dialogs back without marking the screen busy; only
     * showPendingDialogs turns it off again.
     */
    public boolean dialogsSuppressed;
    /**
     * Changed only through setBusy, which is also where leaving the busy state can release the
     * queue.
     */
    private boolean busy;
    /**
     * Ids in the order they were first requested, with no duplicates, because showDialog checks
     * contains before adding.
     */
    private final List<Integer> pendingDialogs = new ArrayList<>();

    public ConversationDialogHelper(Activity activity, DialogToastActivity.GlobalUi globalUi, ChatMediaHelper chatMediaHelper, BackgroundExecutor backgroundExecutor, AccountManager accountManager, MessageTransport messageClient, AppProps appProps, ChatStore3 messageCounts, ContactInfoCache contactInfoCache, BusinessProfileStore contactStore, ChatStore chatStore, MessageSender messageSender, AppPreferences preferences, MediaStore mediaStore, MediaManager mediaManager, StickerManager stickerManager, WallpaperManager wallpaperManager, ParticipantSource participantSource, ConnectivityHelper connectivity, ContactSyncManager syncManager, PrivacyStore privacyStore, BroadcastManager broadcastManager, RegistrationManager registrationManager, AppContextHolder appContext, DataProvider dataProvider, JidStore jidStore, GroupStore groupStore, MediaDirectory mediaDirectory, FileStore fileStore) {
        this.activity = activity;
        this.globalUi = globalUi;
        this.chatMediaHelper = chatMediaHelper;
        this.backgroundExecutor = backgroundExecutor;
        this.accountManager = accountManager;
        this.messageClient = messageClient;
        this.appProps = appProps;
        this.messageCounts = messageCounts;
        this.contactInfoCache = contactInfoCache;
        this.contactStore = contactStore;
        this.chatStore = chatStore;
        this.messageSender = messageSender;
        this.preferences = preferences;
        this.mediaStore = mediaStore;
        this.mediaManager = mediaManager;
        this.stickerManager = stickerManager;
        this.wallpaperManager = wallpaperManager;
        this.participantSource = participantSource;
        this.connectivity = connectivity;
        this.syncManager = syncManager;
        this.privacyStore = privacyStore;
        this.broadcastManager = broadcastManager;
        this.registrationManager = registrationManager;
        this.appContext = appContext;
        this.dataProvider = dataProvider;
        this.jidStore = jidStore;
        this.groupStore = groupStore;
        this.mediaDirectory = mediaDirectory;
        this.fileStore = fileStore;
    }

    /**
     * Called by setBusy after the queued dialogs have been shown, so an implementation sees them
     * already on screen.
     */
    protected abstract void onReady();

    /**
     * Abstract hooks the subclass implements; nothing in this class calls onDbEvent or
     * onDialogDismissed itself.
     */
    protected abstract void onDbEvent(DatabaseManager.Event event);

    protected abstract void onDialogDismissed(int id);

    /** Shows the dialog now, or keeps it for showPendingDialogs while busy or suppressed. */
    public final void showDialog(int id) {
        // Either flag is enough to defer. For example, showDialog(5) called twice while busy
        // leaves a single 5 in the list, and that dialog is shown once later.
        if (busy || dialogsSuppressed) {
            if (!pendingDialogs.contains(id)) {
                pendingDialogs.add(id);
            }
            return;
        }
        // Goes straight to the Activity's own dialog mechanism, which builds the dialog for this
        // id.
        activity.showDialog(id);
    }

    /** Leaving the busy state with notify set shows what waited and tells the screen it is ready. */
    public final void setBusy(boolean busy, boolean notify) {
        // Setting busy to true never touches the queue, and setBusy(false, false) clears the flag
        // but leaves queued ids waiting until a later notify or an explicit showPendingDialogs.
        this.busy = busy;
        if (!busy && notify) {
            // Dialogs are shown before onReady so the ready callback runs with the backlog already
            // handed to the Activity.
            showPendingDialogs();
            onReady();
        }
    }

    public final boolean isBusy() {
        return busy;
    }

    public final boolean hasPendingDialogs() {
        return !pendingDialogs.isEmpty();
    }

    public final void showPendingDialogs() {
        // Clearing suppression here means later showDialog calls show at once, unless the screen
        // is still busy.
        dialogsSuppressed = false;
        // The ids are copied and the list is emptied before any dialog is shown. During the loop
        // hasPendingDialogs already reports false, and an id requested again gets queued afresh
        // rather than lost in the list being walked.
        List<Integer> ids = new ArrayList<>(pendingDialogs);
        pendingDialogs.clear();
        for (int id : ids) {
            activity.showDialog(id);
        }
    }

    /** The helper builds none of the screen's dialogs itself; the screen's own ids fall through. */
    public Dialog createDialog(int id) {
        // Returning null means no dialog is built here for any id; a subclass overrides this for
        // the ids it owns.
        return null;
    }
}

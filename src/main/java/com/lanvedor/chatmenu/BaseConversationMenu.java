/*
 * Subclasses add items through addItem and addSubMenu, all in group 0 with order 0, so items
 * appear in the order they are added. onOptionsItemSelected handles the shared ids 2 to 9 and
 * returns false for any other id. Call items send taps on their action views back through
 * onOptionsItemSelected, so a tap and a menu selection take the same path. The constructor only
 * stores its collaborators and reads the video-calling flag.
 */
package com.lanvedor.chatmenu;

import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.lanvedor.ChatActivity;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatEventHelper;
import com.lanvedor.ChatLifecycleHelper;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.ChatMenuHelper;
import com.lanvedor.ChatUiHelper;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.MediaGallery;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.ReportSpamDialogFragment;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.core.i18n.AccountInfo;
import com.lanvedor.data.ChatPreferences;
import com.lanvedor.data.ChatSessionStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.DataDatabase;
import com.lanvedor.data.MessageStore2;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.voipcalling.CallManager;

/**
 * The options menu of a chat screen, shared by the contact, group and list menus: it builds items,
 * and handles the items they have in common (add shortcut 2, export 3, mute toggle 4, wallpaper 5,
 * media gallery 6, search 7, clear chat 8, report spam 9).
 */
public abstract class BaseConversationMenu extends ConversationMenuHooks {
    /**
     * The shared items below take ids 2 to 9, so the More submenu's id of 1 does not clash with
     * them.
     */
    static final int MORE_SUBMENU_ID = 1;

    protected final AppCompatActivity activity;
    protected final ChatLifecycleHelper lifecycleHelper;
    protected final ContactConversationCallbacks callbacks;
    protected final ChatCallbacks chatCallbacks;
    protected final ChatMediaHelper mediaHelper;
    protected final BackgroundExecutor backgroundExecutor;
    protected final ChatMenuHelper menuHelper;
    protected final ChatActivity chatActivity;
    protected final CallManager callManager;
    protected final ContactManager contactManager;
    protected final AccountInfo localizer;
    protected final BotHelper botHelper;
    protected final ContactChangeNotifier changeNotifier;
    protected final ChatEventHelper callRestrictions;
    protected final MessageStore2 messageStore;
    protected final DataDatabase database;
    protected final ConnectivityHelper connectivity;
    protected final ChatUiHelper toaster;
    protected final ChatSessionStore sessionStore;
    protected final ChatPreferences chatPreferences;
    protected final Jid jid;
    protected final Contact contact;
    protected final boolean videoCallEnabled;

    public BaseConversationMenu(AppCompatActivity activity, ChatLifecycleHelper lifecycleHelper, ContactConversationCallbacks callbacks, ChatCallbacks chatCallbacks, ChatMediaHelper mediaHelper, BackgroundExecutor backgroundExecutor, ChatMenuHelper menuHelper, ChatActivity chatActivity, CallManager callManager, ContactManager contactManager, AccountInfo localizer, BotHelper botHelper, ContactChangeNotifier changeNotifier, ChatEventHelper callRestrictions, MessageStore2 messageStore, DataDatabase database, ConnectivityHelper connectivity, ChatUiHelper toaster, ChatSessionStore sessionStore, ChatPreferences chatPreferences, Jid jid, Contact contact) {
        this.activity = activity;
        this.lifecycleHelper = lifecycleHelper;
        this.callbacks = callbacks;
        this.chatCallbacks = chatCallbacks;
        this.mediaHelper = mediaHelper;
        this.backgroundExecutor = backgroundExecutor;
        this.menuHelper = menuHelper;
        this.chatActivity = chatActivity;
        this.callManager = callManager;
        this.contactManager = contactManager;
        this.localizer = localizer;
        this.botHelper = botHelper;
        this.changeNotifier = changeNotifier;
        this.callRestrictions = callRestrictions;
        this.messageStore = messageStore;
        this.database = database;
        this.connectivity = connectivity;
        this.toaster = toaster;
        this.sessionStore = sessionStore;
        this.chatPreferences = chatPreferences;
        this.jid = jid;
        this.contact = contact;
        // This is a snapshot taken at construction; a later change of the video-calling setting is
        // not seen by this menu.
        this.videoCallEnabled = callManager.isVideoCallingEnabled();
    }

    /**
     * The title is a string resource id; with every order at 0, items keep their insertion order.
     */
    protected final MenuItem addItem(Menu menu, int id, int titleId) {
        return menu.add(0, id, 0, titleId);
    }

    /** The More submenu; the group menu finds it again by its id, 1. */
    protected final SubMenu addSubMenu(Menu menu, int titleId) {
        return menu.addSubMenu(0, MORE_SUBMENU_ID, 0, titleId);
    }

    /** The title of item 4, which mutes or unmutes the chat's notifications. */
    protected final int getToggleTitle() {
        return chatPreferences.isMuted(jid) ? R.string.unmute_notifications : R.string.mute_notifications;
    }

    /** A call item shows its action view, which calls like the item itself, and greys out when calling is not possible. */
    protected final void setupCallItem(final MenuItem item, int titleId, boolean enabled) {
        // The item and its action view each get the flag, because taps on the action view go
        // through the listener set below rather than through the item.
        item.setEnabled(enabled);
        // This needs an item that has an action view; without one getActionView returns null and
        // the next line throws.
        View actionView = item.getActionView();
        // The action view has no title of its own, so it takes the item's string for accessibility
        // services.
        actionView.setContentDescription(localizer.getString(titleId));
        actionView.setEnabled(enabled);
        // A disabled call view is dimmed to 40% opacity as well as disabled.
        actionView.setAlpha(enabled ? 1f : 0.4f);
        actionView.setOnClickListener(new CallItemClickListener(item));
    }

    /**
     * This is a non-static inner class so it can call the enclosing menu's onOptionsItemSelected.
     * A tap on the action view then reaches the same handler, including any subclass override, as
     * choosing the item.
     */
    final class CallItemClickListener implements View.OnClickListener {
        private final MenuItem item;

        CallItemClickListener(MenuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each shared id returns true to mark the selection as consumed.
        switch (item.getItemId()) {
            case 2:
                addShortcut();
                return true;
            case 3:
                callbacks.exportChat();
                return true;
            case 4:
                // This flips the stored mute state; the title that getToggleTitle chose when the
                // item was built is not changed here.
                chatPreferences.setMuted(jid, !chatPreferences.isMuted(jid));
                return true;
            case 5:
                callbacks.pickWallpaper();
                return true;
            case 6:
                // The gallery gets the chat as its raw jid string under the extra key "jid".
                activity.startActivity(new Intent(activity, MediaGallery.class).putExtra("jid", jid.rawString));
                return true;
            case 7:
                callbacks.openSearch();
                return true;
            case 8:
                callbacks.askClearChat();
                return true;
            case 9:
                callbacks.showDialogFragment(ReportSpamDialogFragment.newInstance(jid, "overflow_menu"));
                return true;
            // Any id not listed above returns false, leaving the selection unhandled by this
            // class.
            default:
                return false;
        }
    }

    /** Pins a home-screen shortcut that opens this chat. */
    private void addShortcut() {
        // A shortcut intent must carry an action or the framework rejects it, so the VIEW action
        // is set here.
        Intent intent = Conversation.createIntent(activity, jid).setAction(Intent.ACTION_VIEW);
        // The label falls back to the raw jid when the contact has no phone-book name, so the
        // shortcut always has a label.
        String label = contact.name != null ? contact.name : jid.rawString;
        // The raw jid doubles as the shortcut id, so each chat maps to one shortcut id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, jid.rawString).setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, R.drawable.ib_new_round)).setIntent(intent).build();
        // requestPinShortcut returns false when the launcher cannot pin shortcuts, and the user
        // then sees a toast. The null callback means nothing is reported back after the user
        // confirms.
        if (!ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)) {
            toaster.show(R.string.shortcut_not_supported, 0);
        }
    }
}

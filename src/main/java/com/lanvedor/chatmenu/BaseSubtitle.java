/*
 * onCreate must run first: it inflates the views, creates the photo loader and registers both
 * listeners, and refresh and onDestroy rely on all of that. onDestroy undoes both registrations
 * and cancels the photo loader. Each listener posts a RefreshRunnable through uiHandler instead of
 * refreshing inside the callback. View updates therefore run wherever uiHandler runs them. refresh
 * handles the shared photo and name, then calls updateTitle and updateSubtitle, which are empty
 * hooks for subclasses to fill.
 */
package com.lanvedor.chatmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatPresenceHelper;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.ContactNameLayout;
import com.lanvedor.ConversationPresenter;
import com.lanvedor.R;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.ContactSearchHelper;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.ChatPreferences;
import com.lanvedor.data.Contact;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.ChatsNotifier;
import com.lanvedor.util.BackgroundExecutor;

/**
 * The title bar of a chat screen, shown as the action bar's custom view: the chat's photo, its
 * name and a subtitle line. It refreshes when the chat's contact, presence or composing state
 * changes; the contact, group and list titles fill in the subtitle.
 */
public abstract class BaseSubtitle extends ConversationMenuHooks {
    public final AppCompatActivity activity;
    final ChatCallbacks uiHandler;
    final ContactPhotoManager photoManager;
    final ChatPresenceHelper subtitleProvider;
    final ContactManager contactManager;
    public final AccountInfo localizer;
    final ContactChangeNotifier changeNotifier;
    public final Jid jid;
    public final Contact contact;

    /**
     * The view fields are set in onCreate from the inflated layout and are null before it runs.
     */
    View titleContainer;
    View clickableView;
    View subtitleContainer;
    View verifiedLabel;
    AvatarView avatarView;
    ContactNameLayout titleView;
    TextView subtitleView;
    TextView bulletView;
    /**
     * This is the title's text size in pixels, passed to emojify as the size of emoji drawn into
     * the name.
     */
    int emojiSize;
    /**
     * This is null unless something assigns it; onDestroy removes any pending post of it from
     * uiHandler.
     */
    SubtitleAnimator subtitleAnimator;
    boolean subtitleAnimated;
    private ContactPhotoManager.ContactPhotoLoader photoLoader;

    /**
     * The notifier reports every changed jid, and only this chat's jid triggers a refresh. Each
     * matching change posts its own refresh, so several quick changes refresh several times.
     */
    private final ContactChangeNotifier.ContactChangeListener contactListener = new ContactChangeNotifier.ContactChangeListener() {
        @Override
        public void onContactChanged(Jid changed) {
            if (jid.equals(changed)) {
                uiHandler.post(new RefreshRunnable());
            }
        }
    };

    /**
     * This uses the same jid filter for chat changes from the presence helper's notifier.
     */
    private final ChatsNotifier.Listener presenceListener = new ChatsNotifier.Listener() {
        @Override
        public void onChatChanged(Jid changed) {
            if (jid.equals(changed)) {
                uiHandler.post(new RefreshRunnable());
            }
        }
    };

    BaseSubtitle(AppCompatActivity activity, ChatCallbacks uiHandler, ConversationPresenter presenter, BackgroundExecutor backgroundExecutor, EmojiHelper emojiHelper, ContactPhotoManager photoManager, ContactSearchHelper searchHelper, ChatPresenceHelper subtitleProvider, ContactManager contactManager, AccountInfo localizer, BotHelper botHelper, ContactChangeNotifier changeNotifier, ChatPreferences chatPreferences, Jid jid, Contact contact) {
        this.activity = activity;
        this.uiHandler = uiHandler;
        this.photoManager = photoManager;
        this.subtitleProvider = subtitleProvider;
        this.contactManager = contactManager;
        this.localizer = localizer;
        this.changeNotifier = changeNotifier;
        this.jid = jid;
        this.contact = contact;
    }

    /** Puts the title views into the action bar and shows the chat. */
    @Override
    public void onCreate(Activity paramActivity, Bundle paramBundle) {
        // The parent is null because the action bar becomes the view's parent through
        // setCustomView.
        View view = activity.getLayoutInflater().inflate(R.layout.conversation_title, null);
        ActionBar actionBar = activity.getSupportActionBar();
        // Without show-custom enabled, the custom view is not displayed; the built-in title is
        // hidden so that only the custom one appears.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
        clickableView = view;
        titleContainer = view.findViewById(R.id.conversation_contact);
        avatarView = (AvatarView) view.findViewById(R.id.conversation_contact_photo);
        titleView = (ContactNameLayout) view.findViewById(R.id.conversation_contact_name_layout);
        subtitleContainer = view.findViewById(R.id.conversation_contact_status_holder);
        subtitleView = (TextView) view.findViewById(R.id.conversation_contact_status);
        bulletView = (TextView) view.findViewById(R.id.conversation_contact_status_bullet);
        verifiedLabel = view.findViewById(R.id.conversation_contact_verified_label);
        // getTextSize returns pixels as a float and the cast truncates it, so 42.5 becomes 42.
        emojiSize = (int) titleView.textView.getTextSize();
        // The loader must exist before refresh, which loads the photo through it.
        photoLoader = photoManager.newLoader(activity);
        // Both listeners are registered before the first refresh, so a change that arrives during
        // it still posts another refresh.
        changeNotifier.register(contactListener);
        subtitleProvider.getNotifier().register(presenceListener);
        refresh();
    }

    /** Stops listening for changes when the screen goes away. */
    public void onDestroy(Activity paramActivity) {
        changeNotifier.unregister(contactListener);
        subtitleProvider.getNotifier().unregister(presenceListener);
        // subtitleAnimator is null unless a subtitle animation was set up, and only then is there
        // a pending callback to remove.
        if (subtitleAnimator != null) {
            uiHandler.removeCallbacks(subtitleAnimator);
        }
        // Cancelling keeps a photo that is still loading from being put into the view after the
        // screen is gone.
        photoLoader.cancel();
    }

    /** Shows the chat's photo and name, then its title details and subtitle. */
    public void refresh() {
        // The loader first shows the plain avatar and then swaps in a phone-book photo if one is
        // found. Each call also clears the loader's cancelled flag.
        photoLoader.loadPhoto(contact, avatarView, true, null);
        // Emoji in the display name are drawn with the title's paint at the pixel size measured in
        // onCreate.
        titleView.setTitle(StorageFormatter.emojify(contactManager.getDisplayName(contact), activity.getApplicationContext(), titleView.textView.getPaint(), emojiSize));
        // The verified state is reset to 0 on each refresh, before updateTitle runs.
        titleView.setVerifiedState(0);
        updateTitle();
        updateSubtitle();
    }

    protected void updateTitle() {
    }

    void updateSubtitle() {
    }

    /** The title shows the business name that the server verified. */
    boolean showsVerifiedName() {
        // This needs both a verified name and level 3; a verified name at any other level gives
        // false.
        return ContactManager.isVerified(contact);
    }

    /**
     * Both listeners post this, and each run repeats the whole refresh.
     */
    final class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            refresh();
        }
    }

    /** The chat's photo; until a photo loads it shows the default avatar of a person (0) or a business (1). */
    public static class AvatarView extends ImageView {
        public AvatarView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setAvatarType(int type) {
            // Any type other than 1, such as 0 or 2, gives the person avatar.
            setImageResource(type == 1 ? R.drawable.avatar_business : R.drawable.avatar_contact);
        }
    }
}

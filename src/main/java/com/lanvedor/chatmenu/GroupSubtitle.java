/*
 * Drives the subtitle under a group chat's title. onCreate shows a hint, makes the header open
 * group info and registers for group change events. refresh reloads the subtitle text through
 * SubtitleLoader, which calls updateSubtitle when it has text. Status text from ContactManager
 * takes priority over loaded text. onDestroy unregisters the listener and cancels the loader.
 */
package com.lanvedor.chatmenu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvedor.R;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatPresenceHelper;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.ConversationPresenter;
import com.lanvedor.GroupChangeObservable;
import com.lanvedor.GroupManager;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.ContactSearchHelper;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.ChatPreferences;
import com.lanvedor.data.Contact;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.BackgroundExecutor;

public final class GroupSubtitle
  extends BaseSubtitle
{
  private final GroupManager groupSettings;
  /**
   * The registry reports changes for any group, so only events for this chat's jid trigger a
   * refresh.
   */
  private final GroupChangeObservable.Listener subjectChangeListener = (changedJid) ->
  {
    if (jid.equals(changedJid)) {
      refresh();
    }
  };
  private final GroupChangeObservable subjectRegistry;
  private final SubtitleLoader subtitleLoader;
  public GroupSubtitle(android.support.v7.app.AppCompatActivity activity, ChatCallbacks chatCallbacks, ConversationPresenter presenter, BackgroundExecutor backgroundExecutor, EmojiHelper emojiHelper, ContactPhotoManager photoManager, ContactSearchHelper searchHelper, ChatPresenceHelper chatPresenceHelper, ContactManager contactMgr, AccountInfo accMgr, BotHelper botHelper, ContactChangeNotifier chatChangeNotifier, GroupChangeObservable subjectRegistry, GroupManager groupSettings, ChatPreferences chatPreferences, Jid jid, Contact contact)
  {
    super(activity, chatCallbacks, presenter, backgroundExecutor, emojiHelper, photoManager, searchHelper, chatPresenceHelper, contactMgr, accMgr, botHelper, chatChangeNotifier, chatPreferences, jid, contact);
    this.subjectRegistry = subjectRegistry;
    this.groupSettings = groupSettings;
    // The loader calls back into updateSubtitle, so loaded text is applied through the same
    // priority rules.
    subtitleLoader = new SubtitleLoader(backgroundExecutor, contactMgr, jid, this::updateSubtitle);
  }
  
  @Override
  final void updateSubtitle()
  {
    // Status text wins over loaded text and is shown without end ellipsizing.
    String str = contactManager.getStatusText(contact);
    if (str != null)
    {
      subtitleView.setText(str);
      return;
    }
    // When both are null, the hint set in onCreate stays in place.
    if (subtitleLoader.text != null)
    {
      subtitleView.setText(subtitleLoader.text);
      subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    }
  }
  
  @Override
  public final void onDestroy(Activity activity)
  {
    super.onDestroy(activity);
    // Unregisters so that later group changes no longer refresh this destroyed header.
    subjectRegistry.unregister(subjectChangeListener);
    subtitleLoader.cancel();
  }
  
  @Override
  public final void onCreate(Activity activity, Bundle bundle)
  {
    super.onCreate(activity, bundle);
    int res;
    // The admin-only hint is used only when the group is announcement-only and isAdmin is false.
    // Otherwise the tap-for-info hint is shown.
    if ((contact.announcementOnly) && (!groupSettings.isAdmin(jid))) {
      res = R.string.only_admins_can_message_lowercase;
    } else {
      res = R.string.tap_for_group_info;
    }
    subtitleView.setText(localizer.getString(res));
    clickableView.setOnClickListener(new GroupSubtitleClickListener(this, activity));
    // Registered only after the views are set up, since a change event calls refresh.
    subjectRegistry.register(subjectChangeListener);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    // The base refresh runs first, then the subtitle text is reloaded asynchronously.
    subtitleLoader.load();
  }
}

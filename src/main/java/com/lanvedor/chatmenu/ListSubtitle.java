/*
 * Drives the subtitle under a broadcast-list chat's title. onCreate shows a tap hint and makes the
 * header open list info. refresh reloads the text through SubtitleLoader, whose callback is
 * updateSubtitle. onDestroy cancels the loader. Unlike the group subtitle, it has no status text
 * and no change listener.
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

public final class ListSubtitle
  extends BaseSubtitle
{
  private final SubtitleLoader subtitleLoader;
  public ListSubtitle(android.support.v7.app.AppCompatActivity activity, ChatCallbacks chatCallbacks, ConversationPresenter presenter, BackgroundExecutor backgroundExecutor, EmojiHelper emojiHelper, ContactPhotoManager photoManager, ContactSearchHelper searchHelper, ChatPresenceHelper chatPresenceHelper, ContactManager contactMgr, AccountInfo accMgr, BotHelper botHelper, ContactChangeNotifier chatChangeNotifier, ChatPreferences chatPreferences, Jid jid, Contact contact)
  {
    super(activity, chatCallbacks, presenter, backgroundExecutor, emojiHelper, photoManager, searchHelper, chatPresenceHelper, contactMgr, accMgr, botHelper, chatChangeNotifier, chatPreferences, jid, contact);
    subtitleLoader = new SubtitleLoader(backgroundExecutor, contactMgr, jid, this::updateSubtitle);
  }
  
  @Override
  final void updateSubtitle()
  {
    // Until the loader has text, the tap hint from onCreate stays visible.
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
    // Cancels any pending load so its callback does not write to a destroyed view.
    subtitleLoader.cancel();
  }
  
  @Override
  public final void onCreate(Activity activity, Bundle bundle)
  {
    super.onCreate(activity, bundle);
    subtitleView.setText(localizer.getString(R.string.tap_for_list_info));
    clickableView.setOnClickListener(new ListSubtitleClickListener(this, activity));
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    // The base refresh runs first, then the text is reloaded asynchronously.
    subtitleLoader.load();
  }
}

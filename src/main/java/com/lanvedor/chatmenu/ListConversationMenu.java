/*
 * Builds and handles the options menu for a broadcast-list chat. Compared with the group menu it
 * has no call, report-spam, exit or toggle item. onOptionsItemSelected opens list info for id 21,
 * consumes id 22 and passes other ids to BaseConversationMenu. onPrepareOptionsMenu returns false
 * for an empty menu and otherwise defers to the base class.
 */
package com.lanvedor.chatmenu;

import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.lanvedor.R;
import com.lanvedor.ChatActivity;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatEventHelper;
import com.lanvedor.ChatLifecycleHelper;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.ChatMenuHelper;
import com.lanvedor.ChatUiHelper;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.ListChatInfo;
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
import com.lanvedor.util.Log;
import com.lanvedor.voipcalling.CallManager;

public final class ListConversationMenu
  extends BaseConversationMenu
{
  public ListConversationMenu(AppCompatActivity activity, ChatLifecycleHelper onActivityResult, ContactConversationCallbacks wallpaper, ChatCallbacks messageQueue, ChatMediaHelper videoHelper, BackgroundExecutor backgroundExecutor, ChatMenuHelper botLauncher, ChatActivity chatActivity, CallManager avManager, ContactManager contactMgr, AccountInfo accMgr, BotHelper botHelper, ContactChangeNotifier chatChangeNotifier, ChatEventHelper eventHelper, MessageStore2 messageStore, DataDatabase database, ConnectivityHelper connectivityHelper, ChatUiHelper chatUiHelper, ChatSessionStore chatSessionStore, ChatPreferences chatPreferences, Jid jid, Contact contact)
  {
    super(activity, onActivityResult, wallpaper, messageQueue, videoHelper, backgroundExecutor, botLauncher, chatActivity, avManager, contactMgr, accMgr, botHelper, chatChangeNotifier, eventHelper, messageStore, database, connectivityHelper, chatUiHelper, chatSessionStore, chatPreferences, jid, contact);
  }
  
  @Override
  public final void onCreateOptionsMenu(Menu menu)
  {
    Log.i("listconversationmenu/oncreateoptionsmenu");
    // These ids must match the cases in onOptionsItemSelected here or in BaseConversationMenu.
    addItem(menu, 21, R.string.list_info);
    addItem(menu, 6, R.string.view_list_media);
    addItem(menu, 7, R.string.search);
    addItem(menu, 5, R.string.wallpaper);
    // Clear chat, export and shortcut go into the "more" sub-menu.
    SubMenu subMenu = addSubMenu(menu, R.string.more);
    addItem(subMenu, 8, R.string.clear_chat);
    addItem(subMenu, 3, R.string.export_attachment);
    addItem(subMenu, 2, R.string.add_shortcut_short);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    default: 
      return super.onOptionsItemSelected(paramMenuItem);
    // Id 22 is consumed with no action; onCreateOptionsMenu does not add it.
    case 22: 
      return true;
    case 21: 
      // Uses the transition_start view and the transition_photo name as the shared element, so the
      // photo animates into the list info screen.
      ListChatInfo.start(contact, activity, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, activity.findViewById(R.id.transition_start), localizer.getString(R.string.transition_photo)));
      return true;
    }
  }
  
  @Override
  public final boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    Log.i("listconversationmenu/onprepareoptionsmenu " + paramMenu.size());
    // An empty menu means nothing was created, so returning false keeps it from being shown.
    if (paramMenu.size() == 0) {
      return false;
    }
    return super.onPrepareOptionsMenu(paramMenu);
  }
}

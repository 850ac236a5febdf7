/*
 * Builds and handles the options menu of a one-to-one chat. onCreateOptionsMenu lays out one of
 * three item sets (service accounts, unknown senders, other contacts) and identifies each item by
 * a fixed integer id. onPrepareOptionsMenu then shows exactly one of view or add contact and one
 * of block or unblock, based on address-book and block state. onOptionsItemSelected maps those ids
 * to the callbacks, the block list or the contact info screen, and passes any other id to the base
 * class. jid, contact, callbacks and the addItem helpers are inherited from BaseConversationMenu.
 */
package com.lanvedor.chatmenu;

import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.R;
import com.lanvedor.BlockListManager;
import com.lanvedor.ChatActivity;
import com.lanvedor.ChatEventHelper;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatLifecycleHelper;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.ChatMenuHelper;
import com.lanvedor.ChatUiHelper;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.ContactInfo;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.core.NetworkStateManager;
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

import indo.begaldev.whatsapp.toolswa.coloring.BubbleStyle;

public final class ContactConversationMenu extends BaseConversationMenu
{
  /**
   * Read when preparing the menu to choose between block and unblock, and used to unblock the
   * contact.
   */
  private final BlockListManager blockManager;
  /**
   * Checked before unblocking, so an offline attempt shows a toast instead.
   */
  private final NetworkStateManager networkState;

  /**
   * Every dependency except the block list and network state goes to the base class. Those two are
   * kept here only for the block and unblock items.
   */
  public ContactConversationMenu(AppCompatActivity paramActivity, ChatLifecycleHelper paramChatLifecycleHelper, ContactConversationCallbacks paramContactConversationCallbacks, ChatCallbacks paramChatCallbacks, ChatMediaHelper paramChatMediaHelper, BackgroundExecutor paramBackgroundExecutor, ChatMenuHelper paramChatMenuHelper, ChatActivity paramChatActivity, CallManager paramCallManager, ContactManager paramContactManager, AccountInfo paramAccountInfo, BotHelper paramBotHelper, ContactChangeNotifier paramContactChangeNotifier, BlockListManager paramBlockListManager, ChatEventHelper paramChatCallHelper, MessageStore2 paramMessageStore2, DataDatabase paramDataDatabase, ConnectivityHelper paramConnectivityHelper, ChatUiHelper paramChatUiHelper, NetworkStateManager paramNetworkStateManager, ChatSessionStore paramChatSessionStore, ChatPreferences paramChatPreferences, Jid paramJid, Contact paramContact)
  {
    super(paramActivity, paramChatLifecycleHelper, paramContactConversationCallbacks, paramChatCallbacks, paramChatMediaHelper, paramBackgroundExecutor, paramChatMenuHelper, paramChatActivity, paramCallManager, paramContactManager, paramAccountInfo, paramBotHelper, paramContactChangeNotifier, paramChatCallHelper, paramMessageStore2, paramDataDatabase, paramConnectivityHelper, paramChatUiHelper, paramChatSessionStore, paramChatPreferences, paramJid, paramContact);
    blockManager = paramBlockListManager;
    networkState = paramNetworkStateManager;
  }

  @Override
  public final void onCreateOptionsMenu(Menu paramMenu)
  {
    Log.i("contactconversationmenu/oncreateoptionsmenu");
    // Service accounts get a reduced menu with no call, add contact, spam, block, unblock or
    // shortcut items. onPrepareOptionsMenu skips its id lookups for these accounts.
    if (StorageFormatter.isServiceJid(jid))
    {
      addItem(paramMenu, 21, R.string.view_contact);
      addItem(paramMenu, 6, R.string.view_conversation_media);
      addItem(paramMenu, 7, R.string.search);
      addItem(paramMenu, 4, getToggleTitle());
      addItem(paramMenu, 5, R.string.wallpaper);
      SubMenu localSubMenu1 = addSubMenu(paramMenu, R.string.more);
      localSubMenu1.clearHeader();
      addItem(localSubMenu1, 8, R.string.clear_chat);
      addItem(localSubMenu1, 3, R.string.export_attachment);
      return;
    }
    // Call buttons are enabled only when no call restriction applies
    boolean bool = false;
    // All three checks must pass. The flag only goes to setupCallItem, so the call items are added
    // whether or not calls are allowed.
    if ((!CallManager.hasActiveCall()) && (!callbacks.isCallRestricted()) && (!callRestrictions.isRestricted(jid)))
      bool = true;
    // Stays null when video calling is off. The later block is guarded by the same flag, so it is
    // never used while null.
    MenuItem localMenuItem1 = null;
    if (videoCallEnabled)
    {
      localMenuItem1 = addItem(paramMenu, 26, R.string.video_call);
      localMenuItem1.setActionView(R.layout.video_call_menu_item);
      setupCallItem(localMenuItem1, R.string.video_call, bool);
    }
    // With video on, the voice item is titled audio call to set it apart from video. Otherwise it
    // uses the plain call title.
    MenuItem localMenuItem2 = addItem(paramMenu, 25, videoCallEnabled ? R.string.audio_call : R.string.call);
    localMenuItem2.setActionView(R.layout.audio_call_menu_item);
    setupCallItem(localMenuItem2, videoCallEnabled ? R.string.audio_call : R.string.call, bool);
    if (videoCallEnabled)
    {
      // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the call buttons in the action bar
      // instead of the overflow menu.
      localMenuItem1.setShowAsAction(2);
      BubbleStyle.CallBHide2(localMenuItem1);
      BubbleStyle.menuicConv(localMenuItem1);
    }
    localMenuItem2.setShowAsAction(2);
    BubbleStyle.CallBHide2(localMenuItem2);
    BubbleStyle.menuicConv(localMenuItem2);
    // Unknown senders get report spam, block and unblock at the top level, with media moved into
    // More. Known contacts get the opposite placement.
    if (contact.isUnknownSender())
    {
      // Both view and add contact are added here. onPrepareOptionsMenu hides whichever does not
      // match the address-book state, and does the same for block and unblock.
      addItem(paramMenu, 21, R.string.view_contact);
      addItem(paramMenu, 22, R.string.add_contact);
      addItem(paramMenu, 9, R.string.report_spam);
      addItem(paramMenu, 23, R.string.block);
      addItem(paramMenu, 24, R.string.unblock);
      addItem(paramMenu, 7, R.string.search);
      addItem(paramMenu, 4, getToggleTitle());
      addItem(paramMenu, 5, R.string.wallpaper);
      SubMenu localSubMenu2 = addSubMenu(paramMenu, R.string.more);
      localSubMenu2.clearHeader();
      addItem(localSubMenu2, 6, R.string.view_conversation_media);
      addItem(localSubMenu2, 8, R.string.clear_chat);
      addItem(localSubMenu2, 3, R.string.export_attachment);
      addItem(localSubMenu2, 2, R.string.add_shortcut_short);
      return;
    }
    // onPrepareOptionsMenu looks up ids 4 and 21 to 24 directly, so every non-service layout must
    // include all of them.
    addItem(paramMenu, 21, R.string.view_contact);
    addItem(paramMenu, 22, R.string.add_contact);
    addItem(paramMenu, 6, R.string.view_conversation_media);
    addItem(paramMenu, 7, R.string.search);
    addItem(paramMenu, 4, getToggleTitle());
    addItem(paramMenu, 5, R.string.wallpaper);
    SubMenu localSubMenu3 = addSubMenu(paramMenu, R.string.more);
    localSubMenu3.clearHeader();
    addItem(localSubMenu3, 9, R.string.report_spam);
    addItem(localSubMenu3, 23, R.string.block);
    addItem(localSubMenu3, 24, R.string.unblock);
    addItem(localSubMenu3, 8, R.string.clear_chat);
    addItem(localSubMenu3, 3, R.string.export_attachment);
    addItem(localSubMenu3, 2, R.string.add_shortcut_short);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // These ids match the ones assigned in onCreateOptionsMenu. Ids not listed here go to the base
    // class.
    switch (paramMenuItem.getItemId())
    {
    case 21:
      // Animates from the view with id transition_start, using the shared photo transition name.
      // The title tap uses the same launch.
      ContactInfo.launch(contact, activity, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, activity.findViewById(R.id.transition_start), localizer.getString(R.string.transition_photo)));
      return true;
    case 22:
      callbacks.addContact();
      return true;
    case 23:
      // Blocking does not happen here directly; dialog 1 is shown on the activity instead.
      StorageFormatter.showDialog(activity, 1);
      return true;
    case 24:
      // Unblocking needs a connection. When offline, a toast names airplane mode if it is on, and
      // the item still counts as handled.
      if (!networkState.isConnected())
      {
        int i = NetworkStateManager.isAirplaneModeOn(activity) ? R.string.no_network_cannot_unblock_airplane : R.string.no_network_cannot_unblock;
        toaster.show(i, 0);
      }
      else
      {
        blockManager.unblock(activity, false, jid);
      }
      return true;
    case 25:
      // false asks for an audio call; the video item passes true.
      callbacks.startCall(contact, false);
      return true;
    case 26:
      callbacks.startCall(contact, true);
      return true;
    // Id 27 is consumed with no action.
    case 27:
      return true;
    default:
      return super.onOptionsItemSelected(paramMenuItem);
    }
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    Log.i("contactconversationmenu/onprepareoptionsmenu " + paramMenu.size());
    // Returns false before any lookup, since an empty menu has no items for findItem to return.
    if (paramMenu.size() == 0)
      return false;
    // The toggle title is refreshed on every prepare because the state behind getToggleTitle can
    // change after the menu is built.
    paramMenu.findItem(4).setTitle(localizer.getString(getToggleTitle()));
    if (!StorageFormatter.isServiceJid(jid))
    {
      // View contact shows when the contact has an address-book entry, and add contact shows
      // otherwise.
      paramMenu.findItem(21).setVisible(contact.addressBookEntry != null);
      paramMenu.findItem(22).setVisible(contact.addressBookEntry == null);
      // Block and unblock are mutually exclusive in the same way; true ^ bool is simply !bool.
      boolean bool = blockManager.isBlocked(jid);
      paramMenu.findItem(23).setVisible(true ^ bool);
      paramMenu.findItem(24).setVisible(bool);
    }
    return super.onPrepareOptionsMenu(paramMenu);
  }
}

/*
 * Builds and handles the options menu for a group chat. onCreateOptionsMenu adds items under
 * numeric ids. onPrepareOptionsMenu refreshes the toggle title and the exit item's visibility
 * before the menu is shown. onOptionsItemSelected handles the group-specific ids and passes every
 * other id to BaseConversationMenu. The call item exists only for members; leaving the group shows
 * a progress dialog and then runs the leave task on the background executor.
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
import com.lanvedor.GroupChatInfo;
import com.lanvedor.GroupMemberCache;
import com.lanvedor.GroupManager;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.core.i18n.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatPreferences;
import com.lanvedor.data.ChatSessionStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.DataDatabase;
import com.lanvedor.data.MessageStore2;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.voipcalling.CallManager;

import app.common.util.helpers.StorageFormatter;

import indo.begaldev.whatsapp.toolswa.coloring.BubbleStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class GroupConversationMenu
  extends BaseConversationMenu
{
  /**
   * Supplies membership, admin status and the participant jids of this group.
   */
  private final GroupManager groupParticipants;
  /**
   * Answers whether a given jid supports calls, and is also handed to the group-call starter.
   */
  private final BusinessProfileStore groupAdmins;
  /**
   * Passed to the background leave task; exitHandler is a separate instance used before that task
   * starts.
   */
  private final GroupMemberCache groupStore;
  private final GroupMemberCache exitHandler;
  public GroupConversationMenu(AppCompatActivity activity, ChatLifecycleHelper onActivityResult, ContactConversationCallbacks wallpaper, ChatCallbacks messageQueue, ChatMediaHelper videoHelper, BackgroundExecutor backgroundExecutor, ChatMenuHelper menuHelper, ChatActivity chatActivity, CallManager callManager, BusinessProfileStore profileStore, ContactManager contactManager, AccountInfo accountInfo, GroupMemberCache leaveHelper, BotHelper botHelper, ContactChangeNotifier changeNotifier, ChatEventHelper eventHelper, MessageStore2 messageStore, DataDatabase database, ConnectivityHelper connectivityHelper, ChatUiHelper uiHelper, GroupMemberCache groupDataStore, ChatSessionStore sessionStore, GroupManager participantsManager, ChatPreferences chatPreferences, Jid jid, Contact contact)
  {
    super(activity, onActivityResult, wallpaper, messageQueue, videoHelper, backgroundExecutor, menuHelper, chatActivity, callManager, contactManager, accountInfo, botHelper, changeNotifier, eventHelper, messageStore, database, connectivityHelper, uiHelper, sessionStore, chatPreferences, jid, contact);
    groupAdmins = profileStore;
    exitHandler = leaveHelper;
    groupStore = groupDataStore;
    groupParticipants = participantsManager;
  }
  
  @Override
  public final void onCreateOptionsMenu(Menu menu)
  {
    Log.i("groupconversationmenu/oncreateoptionsmenu");
    // Non-members get no call item at all, so id 24 is then absent from the menu.
    if (groupParticipants.isMember(jid))
    {
      // The group call item is enabled only if some participant other than the user can be called
      boolean bool;
      // All three must hold: no call already active, the device is online, and either the group is
      // not announcement-only or the user is an admin.
      if ((!CallManager.hasActiveCall()) && (!connectivity.isOffline()) && ((!contact.announcementOnly) || (groupParticipants.isAdmin(jid))))
      {
        Collection localCollection = groupParticipants.get(jid).getJids();
        // A participant set of exactly {my jid} leaves no one to call. Any larger set, or a single
        // jid that is not mine, goes on to the scan.
        if ((localCollection.size() != 1) || (!localCollection.contains(callbacks.getMyJid())))
        {
          Iterator localIterator = localCollection.iterator();
          // Stops with true at the first participant whose supportsCalls is true, and with false
          // once the iterator runs out.
          for (;;)
          {
            if (localIterator.hasNext())
            {
              Jid cv = (Jid) localIterator.next();
              if (!groupAdmins.supportsCalls(cv)) {
                continue;
              }
              bool = true;
              break;
            }
            bool = false;
            break;
          }
        }
        else
        {
          bool = false;
        }
      }
      else
      {
        bool = false;
      }
      // Built on every pass, so the item is shown disabled rather than removed when calling is not
      // possible.
      MenuItem wDialog = addItem(menu, 24, R.string.group_call);
      wDialog.setActionView(R.layout.group_call_menu_item);
      setupCallItem(wDialog, R.string.group_call, bool);
      // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the call button in the action bar instead
      // of the overflow.
      wDialog.setShowAsAction(2);
      BubbleStyle.CallBHide2(wDialog);
      BubbleStyle.menuicConv(wDialog);
    }
    addItem(menu, 21, R.string.group_info);
    addItem(menu, 6, R.string.view_group_media);
    addItem(menu, 7, R.string.search);
    // The title depends on current state, so onPrepareOptionsMenu sets it again before each
    // display.
    addItem(menu, 4, getToggleTitle());
    addItem(menu, 5, R.string.wallpaper);
    // onPrepareOptionsMenu reaches the exit item through the sub-menu of item 1.
    SubMenu subMenu = addSubMenu(menu, R.string.more);
    addItem(subMenu, 8, R.string.clear_chat);
    addItem(subMenu, 9, R.string.report_spam);
    addItem(subMenu, 23, R.string.exit_group);
    addItem(subMenu, 3, R.string.export_attachment);
    addItem(subMenu, 2, R.string.add_shortcut_short);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem wDialog)
  {
    switch (wDialog.getItemId())
    {
    default: 
      return super.onOptionsItemSelected(wDialog);
    case 21: 
      GroupChatInfo.start(contact, activity, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, activity.findViewById(R.id.transition_start), localizer.getString(R.string.transition_photo)));
      return true;
    // Id 22 is consumed with no action; onCreateOptionsMenu does not add it.
    case 22: 
      return true;
    case 24: 
      // The copy keeps the shared participant set unchanged. Removing my own jid leaves only the
      // other members as call targets, and the removal does nothing if my jid is absent.
      ArrayList arrayList = new ArrayList(groupParticipants.get(jid).getJids());
      arrayList.remove(callbacks.getMyJid());
      StorageFormatter.startGroupCall(groupAdmins, arrayList, null, activity, true);
      return true;
    case 23: 
      ((com.lanvedor.DialogToastActivity) activity).showProgress(R.string.register_wait_message);
      exitHandler.prepareLeave(jid);
      backgroundExecutor.execute(new GroupChatInfo.LeaveGroupTask(chatCallbacks, groupStore, jid));
      return true;
    }
  }
  
  @Override
  public final boolean onPrepareOptionsMenu(Menu menu)
  {
    Log.i("groupconversationmenu/onprepareoptionsmenu " + menu.size());
    // An empty menu means nothing was created, so returning false keeps it from being shown.
    if (menu.size() == 0) {
      return false;
    }
    menu.findItem(4).setTitle(localizer.getString(getToggleTitle()));
    // Hides "exit group" as soon as the user is no longer a member.
    menu.findItem(1).getSubMenu().findItem(23).setVisible(groupParticipants.isMember(jid));
    return super.onPrepareOptionsMenu(menu);
  }
}

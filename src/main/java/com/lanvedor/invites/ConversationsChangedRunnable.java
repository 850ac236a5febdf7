/*
 * Runs when the conversation list changes. Once the list contains the invited group and the invite
 * screen is not closing, it opens that group's conversation and finishes the screen.
 */
package com.lanvedor.invites;

import com.lanvedor.Conversation;
import com.lanvedor.util.Log;

final class ConversationsChangedRunnable
        implements Runnable
{
  private final ViewGroupInviteChatListener activityRef;

  ConversationsChangedRunnable(ViewGroupInviteChatListener paramListener)
  {
    activityRef = paramListener;
  }

  @Override
  public final void run()
  {
    ViewGroupInviteChatListener listener = activityRef;
    // Both conditions must hold. A change that does not yet include the group does nothing and
    // leaves a later change to make the switch.
    if ((listener.activity.conversations.containsJid(listener.activity.groupJid)) && (!listener.activity.isClosing()))
    {
      Log.i("ViewGroupInviteActivity/onConversationsListChanged/ok/" + listener.activity.groupJid);
      listener.activity.startActivity(Conversation.createIntent(listener.activity, listener.activity.groupJid));
      listener.activity.finish();
    }
  }
}

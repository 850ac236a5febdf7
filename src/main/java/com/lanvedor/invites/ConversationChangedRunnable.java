/*
 * Runs when the invite screen's conversation changes. Unless the screen is closing, it opens the
 * group conversation for groupJid and finishes the screen. It reaches both the activity and
 * groupJid through the listener it was built with.
 */
package com.lanvedor.invites;

import com.lanvedor.Conversation;
import com.lanvedor.util.Log;

final class ConversationChangedRunnable
        implements Runnable
{
  private final ViewGroupInviteChatListener activityRef;

  ConversationChangedRunnable(ViewGroupInviteChatListener paramListener)
  {
    activityRef = paramListener;
  }

  @Override
  public final void run()
  {
    ViewGroupInviteChatListener listener = activityRef;
    // The closing check stops a late run from starting a conversation from a screen that is
    // already going away.
    if (!listener.activity.isClosing())
    {
      Log.i("ViewGroupInviteActivity/onConversationChanged/ok/" + listener.activity.groupJid);
      listener.activity.startActivity(Conversation.createIntent(listener.activity, listener.activity.groupJid));
      // Finishing after the launch removes the invite screen, so going back does not return to it.
      listener.activity.finish();
    }
  }
}

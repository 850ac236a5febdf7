package com.lanvedor.invites;

import com.lanvedor.Conversation;
import com.lanvedor.util.Log;

/**
 * Opens the group chat and finishes the invite screen once the conversation list holds the invited
 * group.
 */
final class ConversationsChangedRunnable
        implements Runnable
{
  private final ViewGroupInviteActivity$1 activityRef;

  ConversationsChangedRunnable(ViewGroupInviteActivity$1 paramListener)
  {
    activityRef = paramListener;
  }

  @Override
  public final void run()
  {
    ViewGroupInviteActivity$1 listener = activityRef;
    // Does nothing while the activity is closing or before the group appears in the list.
    if ((listener.this$0.conversations.containsJid(listener.this$0.groupJid)) && (!listener.this$0.isClosing()))
    {
      Log.i("ViewGroupInviteActivity/onConversationsListChanged/ok/" + listener.this$0.groupJid);
      listener.this$0.startActivity(Conversation.createIntent(listener.this$0, listener.this$0.groupJid));
      listener.this$0.finish();
    }
  }
}

package com.lanvedor.invites;

import com.lanvedor.Conversation;
import com.lanvedor.util.Log;

/**
 * Opens the group chat and finishes the invite screen, without checking the conversation list; it
 * is skipped while closing.
 */
final class ConversationChangedRunnable
        implements Runnable
{
  private final ViewGroupInviteActivity$1 activityRef;

  ConversationChangedRunnable(ViewGroupInviteActivity$1 paramListener)
  {
    activityRef = paramListener;
  }

  @Override
  public final void run()
  {
    ViewGroupInviteActivity$1 listener = activityRef;
    if (!listener.this$0.isClosing())
    {
      Log.i("ViewGroupInviteActivity/onConversationChanged/ok/" + listener.this$0.groupJid);
      listener.this$0.startActivity(Conversation.createIntent(listener.this$0, listener.this$0.groupJid));
      listener.this$0.finish();
    }
  }
}

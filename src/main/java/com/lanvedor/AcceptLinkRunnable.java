package com.lanvedor;

import com.lanvedor.util.Log;

final class AcceptLinkRunnable implements Runnable {
   private final AcceptInviteLinkActivity$1 inviteLinkActivity;

   AcceptLinkRunnable(AcceptInviteLinkActivity$1 callback) {
      this.inviteLinkActivity = callback;
   }

   @Override
   public final void run() {
      AcceptInviteLinkActivity$1 callback = this.inviteLinkActivity;
      // Does nothing once the activity is finishing or destroyed, so no chat opens from a screen
      // already left.
      if(!callback.this$0.isFinishingOrDestroyed()) {
         StringBuilder message = (new StringBuilder()).append("acceptlink/onConversationChanged/ok/");
         AcceptInviteLinkActivity activity = callback.this$0;
         Log.i(message.append(activity.groupJid).toString());
         activity = callback.this$0;
         activity.startActivity(Conversation.createIntent(callback.this$0, activity.groupJid));
         // Finished after the chat starts, so back does not return to the invite screen.
         callback.this$0.finish();
      }

   }
}

/*
 * Runnable that logs the invite activity's group jid, opens the conversation screen for that jid
 * and then finishes the invite activity.
 */
package com.lanvedor;

import com.lanvedor.util.Log;

final class AcceptLinkRunnable implements Runnable {
   private final AcceptInviteChatListener inviteLinkActivity;

   AcceptLinkRunnable(AcceptInviteChatListener callback) {
      this.inviteLinkActivity = callback;
   }

   @Override
   public final void run() {
      AcceptInviteChatListener callback = this.inviteLinkActivity;
      // Does nothing once the activity is finishing or destroyed, so no log line, no new screen
      // and no finish call happen then.
      if(!callback.activity.isFinishingOrDestroyed()) {
         StringBuilder message = (new StringBuilder()).append("acceptlink/onConversationChanged/ok/");
         AcceptInviteLinkActivity activity = callback.activity;
         Log.i(message.append(activity.groupJid).toString());
         activity = callback.activity;
         activity.startActivity(Conversation.createIntent(callback.activity, activity.groupJid));
         // Runs after startActivity, so the conversation is launched before the invite screen
         // closes.
         callback.activity.finish();
      }

   }
}

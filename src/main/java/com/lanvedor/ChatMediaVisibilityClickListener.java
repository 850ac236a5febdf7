/*
 * Click handler that asks the contact screen to show a chat media visibility dialog built for the
 * jid the screen returns at click time.
 */
package com.lanvedor;

import android.view.View;

final class ChatMediaVisibilityClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   ChatMediaVisibilityClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      info.showDialog(ChatMediaVisibilityDialog.newInstance(info.getJid()));
   }
}

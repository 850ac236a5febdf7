/*
 * Long-click handler holding a raw jid string; it returns onJidLongClick's result for that string
 * as the consumed flag.
 */
package com.lanvedor;

import android.view.View;

final class ContactJidLongClickListener implements View.OnLongClickListener {
   private final ContactInfo contactInfo;
   private final String jid;

   ContactJidLongClickListener(ContactInfo contactInfo, String jid) {
      this.contactInfo = contactInfo;
      this.jid = jid;
   }

   @Override
   public final boolean onLongClick(View view) {
      return this.contactInfo.onJidLongClick(this.jid);
   }
}

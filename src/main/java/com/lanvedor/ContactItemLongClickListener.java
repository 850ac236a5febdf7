/*
 * Long-click handler bound to one contact item; it returns onContactItemLongClick's result, which
 * tells the view whether the long click was consumed.
 */
package com.lanvedor;

import android.view.View;

final class ContactItemLongClickListener implements View.OnLongClickListener {
   private final ContactInfo contactInfo;
   private final ContactInfo.ContactItem contactItem;

   ContactItemLongClickListener(ContactInfo contactInfo, ContactInfo.ContactItem contactItem) {
      this.contactInfo = contactInfo;
      this.contactItem = contactItem;
   }

   @Override
   public final boolean onLongClick(View view) {
      return this.contactInfo.onContactItemLongClick(this.contactItem);
   }
}

/*
 * Click handler bound to one contact item that forwards the click, with that item, to the contact
 * screen's onContactItemClick.
 */
package com.lanvedor;

import android.view.View;

final class ContactItemClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final ContactInfo.ContactItem contactItem;

   ContactItemClickListener(ContactInfo contactInfo, ContactInfo.ContactItem contactItem) {
      this.contactInfo = contactInfo;
      this.contactItem = contactItem;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.onContactItemClick(this.contactItem);
   }
}

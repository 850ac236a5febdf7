/*
 * Click handler that tells the contact screen to refresh its contact.
 */
package com.lanvedor;

import android.view.View;

final class ContactRefreshClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   ContactRefreshClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.refreshContact();
   }
}

/*
 * Gallery callback from the media card that opens the media gallery for the contact screen's jid,
 * passed as its raw string under "jid".
 */
package com.lanvedor;

import android.content.Intent;

final class MediaCardListener implements MediaCard.OpenGalleryListener {
   private final ContactInfo contactInfo;

   MediaCardListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void openMediaGallery() {
      ContactInfo info = this.contactInfo;
      Intent intent = new Intent(info, MediaGallery.class);
      intent.putExtra("jid", info.getJid().rawString);
      info.startActivity(intent);
   }
}

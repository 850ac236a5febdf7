/*
 * Runnable that carries a bitmap from a contact load task to the contact screen's setPhoto.
 */
package com.lanvedor;

import android.graphics.Bitmap;

final class ContactPhotoUpdateRunnable implements Runnable {
   private final ContactInfo.ContactLoadTask loader;
   private final Bitmap photo;

   ContactPhotoUpdateRunnable(ContactInfo.ContactLoadTask loader, Bitmap photo) {
      this.loader = loader;
      this.photo = photo;
   }

   @Override
   public final void run() {
      ContactInfo.ContactLoadTask task = this.loader;
      Bitmap bitmap = this.photo;
      ContactInfo info = task.infoRef.get();
      // Uses the same guard as the other load-task runnables: with no screen or a cancelled task,
      // the bitmap is ignored.
      if(info != null && !task.isCancelled()) {
         ContactInfo.setPhoto(info, bitmap);
      }

   }
}

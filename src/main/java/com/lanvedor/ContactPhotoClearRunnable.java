/*
 * Runnable that clears the contact screen's photo by passing null to setPhoto, unless the screen
 * reference is empty or the load task was cancelled.
 */
package com.lanvedor;

final class ContactPhotoClearRunnable implements Runnable {
   private final ContactInfo.ContactLoadTask loader;

   ContactPhotoClearRunnable(ContactInfo.ContactLoadTask loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      ContactInfo.ContactLoadTask task = this.loader;
      ContactInfo info = task.infoRef.get();
      if(info != null && !task.isCancelled()) {
         ContactInfo.setPhoto(info, null);
      }

   }
}

/*
 * Runnable that hands a groups list from a contact load task to the contact screen through
 * setGroups.
 */
package com.lanvedor;

import java.util.List;

final class ContactGroupsUpdateRunnable implements Runnable {
   private final List groups;
   private final ContactInfo.ContactLoadTask loader;

   ContactGroupsUpdateRunnable(ContactInfo.ContactLoadTask loader, List groups) {
      this.loader = loader;
      this.groups = groups;
   }

   @Override
   public final void run() {
      ContactInfo.ContactLoadTask task = this.loader;
      List list = this.groups;
      ContactInfo info = task.infoRef.get();
      // infoRef can yield null, and a cancelled task's list is dropped, so stale results never
      // reach the screen.
      if(info != null && !task.isCancelled()) {
         ContactInfo.setGroups(info, list);
      }

   }
}

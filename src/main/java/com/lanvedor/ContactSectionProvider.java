/*
 * Interface for objects that supply a contact photo loader through getSection.
 */
package com.lanvedor;

import com.lanvedor.contact.photos.ContactPhotoManager;

public interface ContactSectionProvider {
   ContactPhotoManager.ContactPhotoLoader getSection();
}

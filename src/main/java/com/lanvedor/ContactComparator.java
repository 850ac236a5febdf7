/*
 * Orders contacts so that those with a non-null businessInfo come first, e.g. a business contact
 * before a personal one. When both or neither have it, the inherited name comparison decides.
 * compare casts both arguments to Contact and delegates.
 */
package com.lanvedor;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.Contact;

// Sorts contacts with business info before the others.
final class ContactComparator
        extends ContactNameComparator {

    ContactComparator(Object outer, ContactManager contactManager, AccountInfo accountInfo) {
        super(contactManager, accountInfo);
    }

    @Override
    public final int compareContacts(Contact lhs, Contact rhs) {
        boolean lhsIsBiz = (lhs.businessInfo != null);
        boolean rhsIsBiz = (rhs.businessInfo != null);
        // Equal flags defer to the parent ordering; otherwise the business contact returns -1 and
        // sorts first.
        if (lhsIsBiz == rhsIsBiz) {
            return super.compareContacts(lhs, rhs);
        }
        if (lhsIsBiz) {
            return -1;
        }
        return 1;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return compareContacts((Contact) lhs, (Contact) rhs);
    }
}

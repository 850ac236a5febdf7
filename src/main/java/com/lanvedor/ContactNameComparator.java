/*
 * Compares contacts by name with the default locale's collator; compare casts both arguments to
 * Contact, so passing any other type throws ClassCastException.
 */
package com.lanvedor;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.Contact;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts contacts by the name shown for them, as the locale orders words; contacts without a name
 * come last, in jid order.
 */
public class ContactNameComparator implements Comparator {
    private final Collator collator = Collator.getInstance();
    final ContactManager contactManager;
    final AccountInfo accountManager;

    public ContactNameComparator(ContactManager contactManager, AccountInfo accountManager) {
        this.contactManager = contactManager;
        this.accountManager = accountManager;
        // Secondary strength weighs accents but not case, so "anna" and "Anna" compare equal.
        this.collator.setStrength(Collator.SECONDARY);
    }

    public int compareContacts(Contact lhs, Contact rhs) {
        if (lhs.name == null || rhs.name == null) {
            if (lhs.name != rhs.name) {
                // With exactly one name null, e.g. a null lhs against a named rhs, the result is
                // 1.
                return lhs.name == null ? 1 : -1;
            }
            // Both names are null here, so jid comparison decides.
            return lhs.jid.compareTo(rhs.jid);
        }
        return collator.compare(lhs.name, rhs.name);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((Contact) lhs, (Contact) rhs);
    }
}

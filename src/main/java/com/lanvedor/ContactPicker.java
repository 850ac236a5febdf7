/*
 * Hosts the contact picker fragment in its own layout and hands dialog creation to that fragment.
 */
package com.lanvedor;

import android.os.Bundle;

/**
 * The screen of the new-chat list, which ContactPickerFragment fills.
 */
public class ContactPicker extends DialogToastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker_activity);
        setupActionBar();
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // old one, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, new ContactPickerFragment()).commit();
        }
    }

    /** The picker's dialogs 1-3, which its fragment makes. */
    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        android.app.Dialog dialog = ((ContactPickerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment)).createDialog(id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }
}

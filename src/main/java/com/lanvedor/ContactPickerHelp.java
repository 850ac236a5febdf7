package com.lanvedor;

import android.os.Bundle;

/**
 * Tells why a contact may be missing from the new-chat list; it opens scrolled to its end, where
 * the steps to take are.
 */
public class ContactPickerHelp extends DialogToastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker_help);
        setupActionBar();
        findViewById(R.id.scroll_view).post(new ContactPickerHelpScrollRunnable(this));
    }
}

package com.lanvedor;

import android.view.View;

import com.lanvedor.data.Contact;

/** A tap on a picked contact's remove button in the strip unpicks it. */
final class SelectedItemRemoveListener implements View.OnClickListener {
    private final MultipleContactPicker.SelectedItemsAdapter adapter;
    private final Contact contact;

    SelectedItemRemoveListener(MultipleContactPicker.SelectedItemsAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        ((MultipleContactPicker) view.getContext()).toggleSelection(contact);
    }
}

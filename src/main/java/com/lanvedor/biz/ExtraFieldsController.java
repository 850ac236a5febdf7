/*
 * bind passes each detail of a business profile to setRow, which sets it as the text of the row
 * with that id under rootView and shows or hides the row. Websites are joined one per line. The
 * description row gets a value only when fullScreen is set.
 */
package com.lanvedor.biz;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.Contact;

/**
 * Fills the business's other details (hours, address, category, email, websites) into their rows;
 * a row without a value is hidden.
 */
public final class ExtraFieldsController {
    private final DialogToastActivity activity;
    private final View rootView;
    private final Contact contact;
    private final boolean fullScreen;

    public ExtraFieldsController(DialogToastActivity activity, View rootView, Contact contact, boolean fullScreen) {
        this.activity = activity;
        this.rootView = rootView;
        this.contact = contact;
        this.fullScreen = fullScreen;
    }

    public void bind(BusinessProfileData profile) {
        setRow(R.id.business_hours, profile.hours);
        setRow(R.id.business_address, profile.address);
        setRow(R.id.business_category, profile.category);
        setRow(R.id.business_email, profile.email);
        // An empty website list becomes null so the row hides rather than shows blank. Sites a and
        // b show as a and b on two lines.
        setRow(R.id.business_websites, profile.websites.isEmpty() ? null : TextUtils.join("\n", profile.websites));
        // the full screen also repeats the description
        setRow(R.id.business_extra_description, fullScreen ? profile.description : null);
    }

    private void setRow(int id, String value) {
        TextView row = rootView.findViewById(id);
        // A layout lacking this row is left alone, so the same bind works for layouts without some
        // rows.
        if (row == null) {
            return;
        }
        row.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        row.setText(value);
    }
}

/*
 * Builds the warning from the url and the suspicious character positions kept in the fragment's
 * arguments. Each valid position is coloured red in a copy of the address, and the copy is
 * appended after the fixed message text. The positive button passes the url to
 * OpenLinkClickListener, and cancel goes to CancelClickListener. LinkOpener starts a view intent
 * for a Uri and also serves as a ConversationUriHandler.
 */
package com.lanvedor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Set;

/**
 * Warns before a link whose address holds characters that can pass for others: the address is
 * shown with those characters marked; "open link" opens it, cancel closes the warning.
 */
public final class SuspiciousLinkWarningDialogFragment extends DialogFragment {
    public final LinkOpener linkOpener = new LinkOpener();

    public static SuspiciousLinkWarningDialogFragment newInstance(String url, Set<Integer> suspiciousIds) {
        SuspiciousLinkWarningDialogFragment fragment = new SuspiciousLinkWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        // The set is copied into a list because a Bundle holds integer lists, not sets; the order
        // does not matter, since each index is marked on its own.
        args.putIntegerArrayList("suspicious_ids", new ArrayList<>(suspiciousIds));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String url = getArguments().getString("url");
        SpannableStringBuilder address = new SpannableStringBuilder(url);
        // Each id is a character index into the url. E.g. for the url "abc" with ids {1, 5}, only
        // 'b' is coloured, and 5 is skipped as out of range instead of making setSpan throw.
        for (int index : getArguments().getIntegerArrayList("suspicious_ids")) {
            if (index >= 0 && index < url.length()) {
                // Marks one character in opaque red; the exclusive bounds keep the span from
                // spreading to text inserted at its edges.
                address.setSpan(new ForegroundColorSpan(0xffff0000), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The message text, then a blank line, then the marked address.
        SpannableStringBuilder message = new SpannableStringBuilder(getString(R.string.suspicious_link_dialog_message)).append("\n\n").append(address);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.suspicious_link_dialog_title).setMessage(message)
                .setPositiveButton(R.string.open_link, new OpenLinkClickListener(this, url))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).create();
    }

    /** Opens a link in the app that views it. */
    public static final class LinkOpener implements ConversationUriHandler {
        public void open(Context context, Uri uri) {
            // If no installed activity handles the view intent, startActivity throws
            // ActivityNotFoundException, and nothing here catches it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        @Override
        public void handleUri(Context context, Uri uri) {
            open(context, uri);
        }
    }
}

/*
 * Builds a confirm dialog from a jid and a source kept as fragment arguments; confirming reports
 * the chat, blocks its contact and, when hosted by a Conversation, tells that screen. Arguments
 * are strings in a Bundle so they survive the fragment being recreated, and onCreateDialog turns
 * the jid string back into a Jid.
 */
package com.lanvedor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

/**
 * Asks whether to report a chat as spam; reporting also blocks the sender. The source tells where
 * the report was asked from.
 */
public final class ReportSpamDialogFragment extends DialogFragment {

    public static ReportSpamDialogFragment newInstance(Jid jid, String source) {
        ReportSpamDialogFragment fragment = new ReportSpamDialogFragment();
        Bundle args = new Bundle();
        args.putString("jid", jid.rawString);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments each time the dialog is built, so a recreated dialog still
        // targets the same chat.
        final Jid jid = JidFactory.getInstance().fromString(getArguments().getString("jid"));
        final String source = getArguments().getString("source");
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.report_spam_ask)
                .setPositiveButton(R.string.report_spam, new ReportClickListener(jid, source))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    final class ReportClickListener implements DialogInterface.OnClickListener {
        private final Jid jid;
        private final String source;

        ReportClickListener(Jid jid, String source) {
            this.jid = jid;
            this.source = source;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The report is sent before blocking, and the contact to block is looked up from
            // BusinessProfileStore by the same jid.
            SpamReporter.getInstance().reportSpam(jid, source);
            BlockListManager.getInstance().block(getActivity(), com.lanvedor.data.BusinessProfileStore.getInstance().getContact(jid), null);
            // Only a Conversation host is told of the block; any other host gets no callback.
            if (getActivity() instanceof Conversation) {
                ((Conversation) getActivity()).onContactBlocked();
            }
        }
    }
}

/*
 * Builds a message-only alert from the "message" argument, with an OK button and a "learn more"
 * button whose listeners each receive this fragment.
 */
package com.lanvedor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells what a business's verification means, with the message given; "learn more" opens the
 * help page on it.
 */
public class VerifiedBusinessInfoDialogFragment extends DialogFragment {
    /**
     * Helpers that the button listeners can reach through the fragment they are given.
     */
    final FaqLinkFactory faqLinkFactory = FaqLinkFactory.getInstance();
    final AppSessionManager activityLauncher = AppSessionManager.getInstance();

    public static VerifiedBusinessInfoDialogFragment newInstance(String message) {
        VerifiedBusinessInfoDialogFragment fragment = new VerifiedBusinessInfoDialogFragment();
        Bundle args = new Bundle();
        // The text is kept in the arguments rather than in a field, so the dialog shows the same
        // text when the fragment is recreated.
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new VerifiedBusinessCancelListener(this))
                .setNeutralButton(R.string.learn_more, new VerifiedBusinessLinkListener(this)).create();
    }
}

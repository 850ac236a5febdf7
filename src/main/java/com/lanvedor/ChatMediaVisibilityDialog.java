package com.lanvedor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.jid.Jid;

/**
 * The media visibility of a chat (its jid); no setting of it is kept, so the dialog only closes.
 */
public class ChatMediaVisibilityDialog extends DialogFragment {
    public static ChatMediaVisibilityDialog newInstance(Jid jid) {
        ChatMediaVisibilityDialog dialog = new ChatMediaVisibilityDialog();
        Bundle args = new Bundle();
        args.putString("jid", jid.rawString);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.media_visibility)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}

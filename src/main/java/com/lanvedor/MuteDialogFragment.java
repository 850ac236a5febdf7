/*
 * Asks to mute the chats whose jids are passed in. The jids travel in the fragment's arguments as
 * raw strings and are turned back into jids only when OK is pressed, and each chat is then muted
 * in turn. Cancel closes the dialog and does nothing else.
 */
package com.lanvedor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.jid.Jid;

import java.util.ArrayList;

/**
 * Asks to mute one or several chats; OK mutes them.
 */
public class MuteDialogFragment extends DialogFragment {
    /**
     * A single chat is wrapped in a one-item list, so both entry points share the same arguments.
     */
    public static MuteDialogFragment newInstance(Jid jid) {
        ArrayList<Jid> jids = new ArrayList<>();
        jids.add(jid);
        return newInstance(jids);
    }

    public static MuteDialogFragment newInstance(ArrayList<Jid> jids) {
        Bundle args = new Bundle();
        // Jids are stored as strings because the arguments bundle holds only a string list, and
        // the arguments outlive the fragment's recreation.
        args.putStringArrayList("jids", ConversationsFragment.rawJids(jids));
        MuteDialogFragment fragment = new MuteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mute_dialog_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the jids back from the arguments, so the chats muted are the ones
                        // given when the fragment was made.
                        for (Jid jid : ConversationsFragment.jids(getArguments().getStringArrayList("jids"))) {
                            ChatActivity.getInstance().muteChat(jid, -1L, false, false);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

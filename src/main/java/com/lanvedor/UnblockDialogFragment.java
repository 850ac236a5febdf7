/*
 * Builds a confirm dialog from a message, a title resource and a finish flag kept in the
 * fragment's arguments, plus an unblock callback held only in a field. newInstance fills both;
 * onCreateDialog rebuilds a callback from the stored jid when the field is empty, and
 * ButtonListener either runs the callback or, on cancel, may finish the host activity.
 */
package com.lanvedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

/**
 * Asks whether to unblock a contact before acting on it; "unblock" runs its callback, cancel
 * closes it and, when asked, the screen under it.
 */
public class UnblockDialogFragment extends DialogFragment {
    /** Unblocks what the dialog asked about. */
    public interface UnblockListener {
        void onUnblock();
    }

    private UnblockListener callback;

    public static UnblockDialogFragment newInstance(String message, int titleId, boolean finishOnCancel, UnblockListener callback) {
        UnblockDialogFragment fragment = new UnblockDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("title", titleId);
        args.putBoolean("finish", finishOnCancel);
        // Only a JidUnblocker's jid goes into the arguments, so only that kind of callback can be
        // rebuilt when the fragment is recreated; any other callback lives just in the field.
        if (callback instanceof JidUnblocker) {
            args.putString("jid", ((JidUnblocker) callback).jid.rawString);
        }
        fragment.setArguments(args);
        // The field is not part of the fragment's saved state, so a recreated fragment starts with
        // it null.
        fragment.callback = callback;
        return fragment;
    }

    /** Unblocks the jid through the block list. */
    public static UnblockListener createForJid(final Activity activity, final BlockListManager blockList, final Jid jid) {
        return new JidUnblocker(activity, blockList, jid);
    }

    static final class JidUnblocker implements UnblockListener {
        private final Activity activity;
        private final BlockListManager blockList;
        private final Jid jid;

        JidUnblocker(Activity activity, BlockListManager blockList, Jid jid) {
            this.activity = activity;
            this.blockList = blockList;
            this.jid = jid;
        }

        @Override
        public void onUnblock() {
            // Passes the activity and the true flag unchanged to the block list, which does the
            // unblocking.
            blockList.unblock(activity, true, jid);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Made again from its arguments (after a turn or a restore), the dialog has no callback
        // and unblocks the jid they keep.
        if (callback == null) {
            callback = createForJid(getActivity(), BlockListManager.getInstance(), JidFactory.getInstance().fromString(getArguments().getString("jid")));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.unblock, new ButtonListener(this, true))
                .setNegativeButton(android.R.string.cancel, new ButtonListener(this, false))
                .create();
    }

    static final class ButtonListener implements DialogInterface.OnClickListener {
        private final UnblockDialogFragment fragment;
        private final boolean unblock;

        ButtonListener(UnblockDialogFragment fragment, boolean unblock) {
            this.fragment = fragment;
            this.unblock = unblock;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button runs the callback; the negative one finishes the screen only
            // when the finish flag was set and the fragment is still attached, since getActivity()
            // is null once it is detached.
            if (unblock) {
                if (fragment.callback != null) {
                    fragment.callback.onUnblock();
                }
            } else if (fragment.getArguments().getBoolean("finish") && fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
    }
}

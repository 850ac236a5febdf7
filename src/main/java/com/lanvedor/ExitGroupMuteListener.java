package com.lanvedor;

import android.content.DialogInterface;

import com.lanvedor.jid.Jid;
import com.lanvedor.util.Checks;

final class ExitGroupMuteListener implements DialogInterface.OnClickListener  {

    private final ConversationsFragment.ExitGroupDialogFragment fragment;

    private final Jid jid;

    ExitGroupMuteListener(ConversationsFragment.ExitGroupDialogFragment fragment,
            Jid jid) {
        this.fragment = fragment;
        this.jid = jid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the mute dialog for this single jid, then makes the same fragment.dismiss() call as
        // dismiss.
        MuteDialogFragment.newInstance(jid).show(Checks.checkNotNull(fragment.getFragmentManager()), null);
        fragment.dismiss();
    }
}

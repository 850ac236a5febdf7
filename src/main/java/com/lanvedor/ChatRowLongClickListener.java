/*
 * On a long press, asks the holder's fragment to show the options for this jid, using the row's
 * position and flags as they are at press time. Returns true so the press counts as handled.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.jid.Jid;

final class ChatRowLongClickListener implements View.OnLongClickListener {

    private final ConversationsFragment.ChatRowHolder holder;

    private final Jid jid;

    private final ConversationsFragment.ChatRow row;

    ChatRowLongClickListener(ConversationsFragment.ChatRowHolder holder,
            Jid jid,
            ConversationsFragment.ChatRow row) {
        this.holder = holder;
        this.jid = jid;
        this.row = row;
    }

    @Override
    public final boolean onLongClick(View view) {
        holder.fragment.showRowOptions(jid, row.position, row.flags);
        return true;
    }
}

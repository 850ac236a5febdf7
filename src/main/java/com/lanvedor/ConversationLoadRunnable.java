/*
 * Runnable that completes a conversation export by calling Conversation.finishExport with the
 * stored helper, jid and account strings.
 */
package com.lanvedor;

import com.lanvedor.core.i18n.AccountInfo;
import com.lanvedor.core.ConnectivityHelper;

final class ConversationLoadRunnable implements Runnable {
    private final ChatLifecycleHelper view;
    private final String jid;
    private final ConnectivityHelper connectivityHelper;
    private final AccountInfo strings;

    ConversationLoadRunnable(ChatLifecycleHelper chatLifecycleHelper, String jid, ConnectivityHelper connectivityHelper, AccountInfo accountInfo) {
        this.view = chatLifecycleHelper;
        this.jid = jid;
        this.connectivityHelper = connectivityHelper;
        this.strings = accountInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // finishExport is static, so the work depends only on the three values captured at
        // construction.
        Conversation.finishExport(this.view, this.jid, this.strings);
    }
}

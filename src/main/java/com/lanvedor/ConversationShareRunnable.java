/*
 * Runs once a conversation export is ready to share: hides the progress indicator and opens a
 * chooser for the prepared intent.
 */
package com.lanvedor;

import android.app.Activity;
import android.content.Intent;

import com.lanvedor.R;
import com.lanvedor.core.i18n.AccountInfo;

final class ConversationShareRunnable implements Runnable {
    private final ChatLifecycleHelper chatView;
    private final ChatMenuHelper sender;
    private final Intent intent;
    private final Activity activity;
    private final AccountInfo strings;

    ConversationShareRunnable(ChatLifecycleHelper chatLifecycleHelper, ChatMenuHelper chatMenuHelper, Intent intent, Activity activity, AccountInfo accountInfo) {
        this.chatView = chatLifecycleHelper;
        this.sender = chatMenuHelper;
        this.intent = intent;
        this.activity = activity;
        this.strings = accountInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatLifecycleHelper chatLifecycleHelper = this.chatView;
        ChatMenuHelper chatMenuHelper = this.sender;
        Intent intent = this.intent;
        Activity activity = this.activity;
        AccountInfo accountInfo = this.strings;
        // Progress is hidden before the chooser opens.
        chatLifecycleHelper.dismissProgress();
        // The chooser title is the send-conversation-via string read from the account info; the
        // activity and lifecycle helper go along, and the final flag is false.
        chatMenuHelper.startChooser(intent, activity, chatLifecycleHelper, accountInfo.getString(R.string.send_conversation_via), false);
    }
}

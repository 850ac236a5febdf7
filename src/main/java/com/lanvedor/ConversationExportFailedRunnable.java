/*
 * Runs when a conversation export fails: hides the progress indicator, then shows the failure
 * message that matches whether media was included.
 */
package com.lanvedor;

import com.lanvedor.R;

final class ConversationExportFailedRunnable implements Runnable {
    private final ChatLifecycleHelper view;
    private final boolean withMedia;

    ConversationExportFailedRunnable(ChatLifecycleHelper chatLifecycleHelper, boolean withMedia) {
        this.view = chatLifecycleHelper;
        this.withMedia = withMedia;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.view.dismissProgress();
        // withMedia picks which of the two failure strings is shown.
        this.view.showError(this.withMedia ? R.string.export_conversation_with_media_failed : R.string.export_conversation_failed);
    }
}

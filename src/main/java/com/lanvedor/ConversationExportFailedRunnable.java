package com.lanvedor;

import com.lanvedor.R;

final class ConversationExportFailedRunnable implements Runnable {
    private final ChatLifecycleHelper view;
    private final boolean withMedia;

    ConversationExportFailedRunnable(ChatLifecycleHelper chatLifecycleHelper, boolean z) {
        this.view = chatLifecycleHelper;
        this.withMedia = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatLifecycleHelper chatLifecycleHelper = this.view;
        boolean z = this.withMedia;
        chatLifecycleHelper.dismissProgress();
        // The failure message depends on whether the export included media.
        chatLifecycleHelper.showError(z ? R.string.export_conversation_with_media_failed : R.string.export_conversation_failed);
    }
}

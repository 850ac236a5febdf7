/*
 * Runnable that delivers a batch of upload messages to the manager's messagesCallback. When the
 * batch result's showToast flag is set, it then shows the message from ToastPermissionHelper.
 */
package com.lanvedor.media;

import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.media.model.UploadBatchResult;

import java.util.Collection;

final class UploadBatchNotifier implements Runnable {
    private final MediaTransferManager manager;
    private final Collection uploads;
    private final UploadBatchResult result;

    UploadBatchNotifier(MediaTransferManager manager, Collection uploads, UploadBatchResult result) {
        this.manager = manager;
        this.uploads = uploads;
        this.result = result;
    }

    @Override
    public final void run() {
        MediaTransferManager manager = this.manager;
        Collection collection = this.uploads;
        UploadBatchResult result = this.result;
        // The collection is delivered before any toast, whether or not a toast is shown.
        manager.messagesCallback.accept(collection);
        if (result.showToast) {
            manager.toasts.show(ToastPermissionHelper.getMessage(), 0);
        }
    }
}

package com.lanvedor.media.model;

/** The uploads taken up again at once, and whether the user is told with a toast. */
public final class UploadBatchResult {
    public final int count;
    public final boolean showToast;

    public UploadBatchResult(int count, boolean showToast) {
        this.count = count;
        this.showToast = showToast;
    }
}

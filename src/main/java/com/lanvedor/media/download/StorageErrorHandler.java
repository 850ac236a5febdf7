/*
 * Reacts to storage problems met while downloading media for an activity. Missing or read-only
 * storage shows a download-failed dialog, and missing or denied write access starts a storage
 * permission request. The dialog text depends on whether ConnectivityHelper reports a media card.
 */
package com.lanvedor.media.download;

import android.app.Activity;

import com.lanvedor.R;
import com.lanvedor.ChatLifecycleHelper;
import com.lanvedor.RequestPermissionActivity;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.util.Checks;

public final class StorageErrorHandler
implements ConnectivityHelper.StorageStateListener {
    private final Activity activity;
    private final ConnectivityHelper connectivityHelper;

    public StorageErrorHandler(ConnectivityHelper connectivityHelper, Activity activity) {
        this.activity = activity;
        this.connectivityHelper = connectivityHelper;
    }

    @Override
    public final void onReadOnlyMedia() {
        // No dialog is shown once the activity is finishing. The activity must implement
        // ChatLifecycleHelper, or the cast fails.
        if (!this.activity.isFinishing()) {
            Checks.checkNotNull((ChatLifecycleHelper)this.activity).showDialog(R.string.download_failed, ConnectivityHelper.hasMediaCard() ? R.string.conversation_cannot_download_media_read_only_media_card : R.string.conversation_cannot_download_media_read_only_media_card_shared_storage, new Object[0]);
        }
    }

    @Override
    public final void onNoMedia() {
        if (!this.activity.isFinishing()) {
            Checks.checkNotNull((ChatLifecycleHelper)this.activity).showDialog(R.string.download_failed, ConnectivityHelper.hasMediaCard() ? R.string.conversation_cannot_download_media_no_media_card : R.string.conversation_cannot_download_media_no_media_card_shared_storage, new Object[0]);
        }
    }

    @Override
    public final void onWriteAccessRequired() {
        // Both write-access callbacks make the same permission request with the same two strings.
        RequestPermissionActivity.requestStoragePermission(Checks.checkNotNull(this.activity), R.string.permission_storage_need_write_access_on_msg_download_request, R.string.permission_storage_need_write_access_on_msg_download);
    }

    @Override
    public final void onWriteAccessDenied() {
        RequestPermissionActivity.requestStoragePermission(Checks.checkNotNull(this.activity), R.string.permission_storage_need_write_access_on_msg_download_request, R.string.permission_storage_need_write_access_on_msg_download);
    }
}

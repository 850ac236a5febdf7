/*
 * Implements the base status page for one message. The constructor builds a MessageItem as the
 * playback state and picks a renderer by the message's type byte. Callers reach these two through
 * getPlaybackState and getPlaybackController. start checks whether a media message's local file
 * still exists and tells the user why not. onActivating sets the download control frame to match
 * the media's state: hidden, a progress bar, an unsafe-content error, or a download button. That
 * button is wired to downloadClickListener, which starts a download or shows a toast.
 */
package com.lanvedor.statusplayback.content;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.RequestPermissionActivity;
import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.ChatActivity;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.MediaFileStore;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.AppProps;
import com.lanvedor.NetworkState;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.AppSessionManager;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.MessageStore;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.statusplayback.BaseStatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.statusplayback.StatusPlaybackState;
import com.lanvedor.statusplayback.StatusPlaybackUtils;
import com.lanvedor.util.Log;
import com.lanvedor.util.SafeClickListener;
import com.lanvedor.util.Checks;
import com.lanvedor.util.BackgroundExecutor;

public abstract class StatusPlaybackItemView extends StatusContentPage {
    /**
     * Checks run in a fixed order: removed messages do nothing, then flagged content gets a toast,
     * then a known url starts a download, and otherwise an error is logged and toasted. The cast
     * assumes the page holds a MediaMessage. That holds when the listener is reached through
     * onActivating, which attaches it only after its own MediaMessage cast.
     */
    private final SafeClickListener downloadClickListener = new SafeClickListener() {
        @Override
        public final void onSafeClick(View view) {
            MediaMessage mediaMessage = (MediaMessage) StatusPlaybackItemView.this.messageHelper.message;
            if (mediaMessage.removed) {
                return;
            }
            // checkNotNull makes missing mediaData fail here instead of further down. Type 2
            // chooses the audio wording; every other type gets the video wording.
            if (Checks.checkNotNull(mediaMessage.mediaData).suspiciousContent == MediaDataSnapshot.TYPE_IMAGE) {
                if (mediaMessage.type == (byte) 2) {
                    StatusPlaybackItemView.this.statusTracker.showUiToast(R.string.gallery_unsafe_audio_removed, 1);
                } else {
                    StatusPlaybackItemView.this.statusTracker.showUiToast(R.string.gallery_unsafe_video_removed, 1);
                }
            } else if (mediaMessage.url != null) {
                // Requires the root view to live inside a DialogToastActivity, since the download
                // call needs that activity.
                ChatActivity.getInstance().downloadMedia((DialogToastActivity) StatusPlaybackItemView.this.rootView.getContext(), mediaMessage, true);
            } else {
                Log.e("cannot download media message with no media attached");
                StatusPlaybackItemView.this.statusTracker.showToast(R.string.invalid_media_message_download, 0);
            }
        }
    };
    /**
     * The status message shown by this page; the constructor's renderer switch reads its type.
     */
    final ProtocolMessage message;
    /**
     * Returned by getPlaybackState. It is built with a reference to this page.
     */
    final MessageItem messageHelper;
    /**
     * Returned by getPlaybackController. It is assigned exactly once in the constructor, and which
     * class it is depends on the message type.
     */
    final BaseContentPage renderer;

    @Override
    public void start() {
        super.start();
        if (this.message instanceof MediaMessage) {
            // This check fails for a media message without mediaData, before the file test below.
            MediaDataSnapshot mediaData = Checks.checkNotNull(((MediaMessage) this.message).mediaData);
            if (mediaData.file != null && !mediaData.file.exists()) {
                ToastPermissionHelper helper = this.mediaAudio;
                DialogToastActivity activity = (DialogToastActivity) this.rootView.getContext();
                // Both "mounted" and "mounted_ro" count as readable storage, so a read-only card
                // falls through to the permission and missing-file checks.
                String externalStorageState = Environment.getExternalStorageState();
                // The media file is gone: explain whether storage is missing or not readable
                if (!"mounted".equals(externalStorageState) && !"mounted_ro".equals(externalStorageState)) {
                    // Storage is neither mounted nor mounted read-only, so this is the only toast
                    // shown.
                    helper.globalUi.showToast(ConnectivityHelper.hasMediaCard() ? R.string.need_sd_card : R.string.need_sd_card_shared_storage, 1);
                    return;
                }
                // Runtime permissions apply from API 23, so older devices skip this check. A
                // result of -1 is taken as not granted and leads to a permission request instead
                // of a toast.
                if (Build.VERSION.SDK_INT >= 23 && helper.permissionChecker.checkPermission("android.permission.READ_EXTERNAL_STORAGE") == -1) {
                    RequestPermissionActivity.requestStoragePermission(activity, R.string.permission_storage_need_write_access_request, R.string.permission_storage_need_write_access);
                    return;
                }
                helper.globalUi.showToast(ToastPermissionHelper.getMissingMediaMessage(), 1);
            }
        }
    }

    @Override
    public final ContentItem getPlaybackState() {
        return this.messageHelper;
    }

    @Override
    public final BaseContentPage getPlaybackController() {
        return this.renderer;
    }

    /**
     * super runs first because the fields this constructor uses next are set by the base class.
     * The message and renderer are then fixed for the life of the page.
     */
    public StatusPlaybackItemView(ToastPermissionHelper appConfig, ChatCallbacks conversationStore, AppSessionManager contactManager, BackgroundExecutor broadcastHelper, AppProps mediaProcessor, ChatStore3 chatStore, NetworkState networkState, LocationSharer androidUtils, com.lanvedor.core.account.AccountInfo timeoutScheduler, MediaTaskRegistry chatFactory, MessageStore profileStore, ChatCallHelper receiptManager, MediaFileStore notificationHelper, MessageQueue messageQueue, FieldStatsReporter statusCache, StatusPlaybackState statusPlaybackState, ContentDependencies statusPlaybackDeps, View fragmentRootView, StatusPlaybackProgressView statusTracker, ProtocolMessage message, BaseStatusPlaybackFragment.StatusPlaybackListener statusPlaybackListener) {
        super(appConfig, conversationStore, contactManager, broadcastHelper, mediaProcessor, chatStore, networkState, androidUtils, timeoutScheduler, chatFactory, profileStore, receiptManager, notificationHelper, messageQueue, statusCache, statusPlaybackState, fragmentRootView, statusTracker, statusPlaybackListener);
        this.message = message;
        // this is handed to MessageItem before renderer is assigned, so renderer is still null
        // while that constructor runs.
        this.messageHelper = new MessageItem(mediaProcessor, chatStore, chatFactory, statusCache, statusPlaybackState, message, this);
        // Each case returns right after assigning the final renderer. Type 0 gets
        // TextContentRenderer, 1 StatusPhotoPage, 3 VideoPage and 13 GifContentRenderer; any other
        // value gets DefaultContentRenderer.
        switch (message.type) {
            case (byte) 0:
                this.renderer = new TextContentRenderer(statusPlaybackDeps.chatCallbacks, statusPlaybackDeps.chatMediaHelper, statusPlaybackDeps.emojiHelper, statusPlaybackDeps.appProps, statusPlaybackDeps.networkState, statusPlaybackDeps.appConfig, statusPlaybackDeps.coreAccountInfo, statusPlaybackDeps.mediaTaskRegistry, this, message);
                return;
            case (byte) 1:
                this.renderer = new StatusPhotoPage(statusPlaybackDeps.chatCallbacks, statusPlaybackDeps.appProps, statusPlaybackDeps.networkState, statusPlaybackDeps.locationSharer, statusPlaybackDeps.appConfig, statusPlaybackDeps.coreAccountInfo, statusPlaybackDeps.mediaTaskRegistry, statusPlaybackDeps.threadUtils, statusPlaybackDeps.analyticsHelper, this, message);
                return;
            case (byte) 3:
                this.renderer = new VideoPage(statusPlaybackDeps.clock, statusPlaybackDeps.chatCallbacks, statusPlaybackDeps.accountInfo, statusPlaybackDeps.fieldStatsLogger, statusPlaybackDeps.emojiHelper, statusPlaybackDeps.appProps, statusPlaybackDeps.networkState, statusPlaybackDeps.locationSharer, statusPlaybackDeps.appConfig, statusPlaybackDeps.coreAccountInfo, statusPlaybackDeps.mediaTaskRegistry, statusPlaybackDeps.stickerManager, statusPlaybackDeps.threadUtils, statusPlaybackDeps.videoPlayerFactory, statusPlaybackDeps.analyticsHelper, this, message);
                return;
            case (byte) 13:
                this.renderer = new GifContentRenderer(statusPlaybackDeps.clock, statusPlaybackDeps.chatCallbacks, statusPlaybackDeps.accountInfo, statusPlaybackDeps.fieldStatsLogger, statusPlaybackDeps.emojiHelper, statusPlaybackDeps.appProps, statusPlaybackDeps.networkState, statusPlaybackDeps.locationSharer, statusPlaybackDeps.appConfig, statusPlaybackDeps.coreAccountInfo, statusPlaybackDeps.mediaTaskRegistry, statusPlaybackDeps.stickerManager, statusPlaybackDeps.threadUtils, statusPlaybackDeps.videoPlayerFactory, statusPlaybackDeps.analyticsHelper, this, message);
                return;
            default:
                this.renderer = new DefaultContentRenderer(statusPlaybackDeps.privacySettings, statusPlaybackDeps.chatCallbacks, statusPlaybackDeps.appProps, statusPlaybackDeps.networkState, statusPlaybackDeps.appConfig, statusPlaybackDeps.coreAccountInfo, statusPlaybackDeps.mediaTaskRegistry, this, message);
                return;
        }
    }

    @Override
    public void onActivating() {
        super.onActivating();
        if (StatusPlaybackUtils.isDownloadSkipped(this.appProps, this.message) || this.message.removed) {
            this.controlFrame.setVisibility(View.GONE);
            return;
        }
        // The cast assumes a message not caught by the check above is a MediaMessage.
        MediaDataSnapshot mediaData = Checks.checkNotNull(((MediaMessage) this.message).mediaData);
        // A download in progress shows the bar without a background or button. Progress 0 or 100
        // makes the bar indeterminate; progress 40, for example, shows a determinate bar at 40.
        if (mediaData.isPendingDownload) {
            this.controlFrame.setVisibility(View.VISIBLE);
            this.controlFrame.setBackgroundDrawable(null);
            this.progressBar.setIndeterminate(mediaData.progress == 0 || mediaData.progress == 100);
            this.progressBar.setProgress((int) mediaData.progress);
            this.progressBar.setVisibility(View.VISIBLE);
            this.controlButton.setVisibility(View.GONE);
        } else if (mediaData.suspiciousContent == MediaDataSnapshot.TYPE_IMAGE) {
            this.controlFrame.setVisibility(View.GONE);
            TextView errorTextView = (TextView) findView(R.id.error);
            if (((MediaMessage) this.message).type == (byte) 2) {
                errorTextView.setText(this.systemServices.getString(R.string.gallery_unsafe_audio_removed));
            } else {
                errorTextView.setText(this.systemServices.getString(R.string.gallery_unsafe_video_removed));
            }
            errorTextView.setVisibility(View.VISIBLE);
        } else if (mediaData.transferred) {
            this.controlFrame.setVisibility(View.GONE);
        } else {
            // The remaining case is media not yet downloaded: show the button with the download
            // background.
            this.controlFrame.setBackgroundResource(R.drawable.download_background);
            this.controlFrame.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.controlButton.setVisibility(View.VISIBLE);
            this.controlButton.setOnClickListener(this.downloadClickListener);
        }
    }
}

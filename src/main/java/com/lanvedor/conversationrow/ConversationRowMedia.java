package com.lanvedor.conversationrow;

import android.content.Context;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.AppSettings;
import com.lanvedor.CircularProgressBar;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.media.download.DownloadCallback;
import com.lanvedor.media.download.DownloadResult;
import com.lanvedor.media.download.MediaDownloadManager;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.message.MediaMessage;

import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * A message with media: a box naming the kind of media, and the caption when there is one.
 */
public abstract class ConversationRowMedia extends ConversationRow {
    private final TextView mediaLabel;
    private final TextView captionView;

    public ConversationRowMedia(Context context, ProtocolMessage message) {
        super(context, message);
        this.mediaLabel = (TextView) findViewById(R.id.media_label);
        this.captionView = (TextView) findViewById(R.id.caption);
        updateContent();
    }

    private void updateContent() {
        if (mediaLabel != null) {
            mediaLabel.setText(getMediaLabel());
            showMedia(mediaLabel);
        }
        String caption = getFMessage().getCaption();
        if (TextUtils.isEmpty(caption)) {
            caption = getFMessage().getText();
        }
        captionView.setText(caption);
        captionView.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
    }

    /** Shows the media in its box, where the row can (a picture, GIF, sticker or contacts row); the others keep the label. */
    protected void showMedia(TextView box) {
    }

    /** A picture (or a GIF's) whose file is here fills its box in place of the grey label; it loads off the main thread. */
    protected final void showPicture(final TextView box) {
        box.setBackgroundColor(0xFF90A4AE);
        com.lanvedor.util.ThreadUtils.getInstance().loadBitmap(getFMessage(), box, new com.lanvedor.util.ThreadUtils.ViewCallback() {
            @Override
            public int getSize() {
                return box.getLayoutParams().width;
            }

            @Override
            public void onLoadStarted(android.view.View view) {
            }

            @Override
            public void onLoaded(android.view.View view, android.graphics.Bitmap bitmap, com.lanvedor.protocol.ProtocolMessage message) {
                if (getFMessage() == message) {
                    box.setText(null);
                    box.setBackground(new android.graphics.drawable.BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /** The name of the kind of media, as a string id; a row without the label box (the product row) has none. */
    protected int getMediaLabel() {
        return 0;
    }

    @Override
    public void bindMessage(ProtocolMessage message, boolean force) {
        boolean changed = message != getFMessage();
        super.bindMessage(message, force);
        if (force || changed) {
            updateContent();
        }
    }

    @Override
    public void updateMedia() {
        updateContent();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateContent();
    }

    @Override
    protected int getIncomingLayoutId() {
        return R.layout.conversation_row_media_left;
    }

    @Override
    protected int getOutgoingLayoutId() {
        return R.layout.conversation_row_media_right;
    }

    /*
     * The members of a row that shows its media itself (the product row): its transfer controls,
     * their listeners and what a tap opens.
     */

    /** The media box takes the row's whole width; no screen of the app asks for it, so it stays off. */
    protected boolean wideLayout;
    /** The row's labels; the rows of the app have none. */
    protected View labelsView;
    /** Permissions opening the media needs; null for none. */
    protected String[] requiredPermissions;
    protected final AppSettings appSettings = AppSettings.getInstance();
    protected final MediaErrorDialog mediaErrorDialog = new MediaErrorDialog();

    /** A tap opens the media (viewMessage). */
    protected final View.OnClickListener openMediaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            viewMessage();
        }
    };

    /** A tap fetches the media file from its url. */
    protected final View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startDownload();
        }
    };

    /** A tap stops the transfer. */
    protected final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MediaDownloadManager.getInstance().cancelDownload((MediaMessage) getFMessage());
            refresh();
        }
    };

    /** A tap takes up again the uploads that wait. */
    protected final View.OnClickListener retryUploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MediaTransferManager.getInstance().resumeUploads();
        }
    };

    /** A long press on the media is a long press on the row. */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return performLongClick();
        }
    };

    /** Once the file is downloaded, the chat's row that shows the message (if any) shows it. */
    final class ShownRowRefresh implements DownloadCallback {
        private final MediaMessage message;

        ShownRowRefresh(MediaMessage message) {
            this.message = message;
        }

        @Override
        public void onDownloadFinished(DownloadResult result, MediaDataSnapshot snapshot) {
            ConversationRow shown = ((com.lanvedor.Conversation) getContext()).findRow(message.key);
            if (shown != null) {
                shown.refresh();
            }
        }

        @Override
        public void onDownloadStopped(boolean canceled) {
        }
    }

    /** Opens the message's media. */
    public void viewMessage() {
    }

    /** Colours the transfer's progress. */
    public void updateProgressColor() {
    }

    /*
     * Before the transfer controls show or hide: the rows of the app lay nothing else out around
     * them, as setTransferControls switches the controls themselves.
     */
    protected void showTransferControls() {
    }

    protected void hideTransferControls() {
    }

    /**
     * While transferring the progress and the cancel button show in the frame, else the control
     * button (download, retry or open). animate is set for a refresh of the same message; the
     * controls switch at once either way.
     */
    protected void setTransferControls(boolean transferring, boolean animate, View frame, CircularProgressBar progressBar, ImageView cancelButton, TextView controlButton) {
        progressBar.setVisibility(transferring ? VISIBLE : GONE);
        cancelButton.setVisibility(transferring ? VISIBLE : GONE);
        controlButton.setVisibility(transferring ? GONE : VISIBLE);
        if (transferring) {
            getProgressState(progressBar, ((MediaMessage) getFMessage()).mediaData);
        }
    }

    /** Sets the progress bar to the transfer's progress; 0 (nothing known yet) shows it indeterminate. */
    protected int getProgressState(CircularProgressBar progressBar, MediaDataSnapshot mediaData) {
        int progress = (int) mediaData.progress;
        progressBar.setIndeterminate(progress == 0);
        progressBar.setProgress(progress);
        return progress;
    }

    /** Puts the message's caption under the media. */
    protected void layoutCaption(View textAndDate, TextEmojiLabel captionLabel) {
        captionLabel.setEmojiText(((MediaMessage) getFMessage()).caption, null);
    }

    /** A received media file that is not here yet is fetched from its url, when the storage takes it. */
    protected final void downloadIfMissing(MediaMessage message) {
        if (!message.key.fromMe && message.mediaData != null && message.mediaData.file == null && message.url != null
                && com.lanvedor.core.ConnectivityHelper.getInstance().checkMediaStorage(com.lanvedor.AccountInfo.getInstance().imagesDir,
                new com.lanvedor.media.download.StorageErrorHandler(com.lanvedor.core.ConnectivityHelper.getInstance(), (android.app.Activity) getContext()))) {
            MediaDownloadManager.getInstance().queueDownload(message, 1, new ShownRowRefresh(message), System.currentTimeMillis(), false);
        }
    }

    /** Fetches a fetched media file again (it is gone) when it has a url and is not on its way; whether it started. */
    protected boolean tryRetryDownload() {
        MediaMessage message = (MediaMessage) getFMessage();
        if (!message.mediaData.transferred || !MessageTypes.canDownload(message) || MessageTypes.isTransferring(message)) {
            return false;
        }
        startDownload();
        return true;
    }

    private void startDownload() {
        final MediaMessage message = (MediaMessage) getFMessage();
        message.mediaData.transferred = false;
        message.mediaData.file = null;
        MediaDownloadManager.getInstance().downloadMedia(message, new DownloadCallback() {
            @Override
            public void onDownloadFinished(DownloadResult result, MediaDataSnapshot snapshot) {
                refreshIfShown(message);
            }

            @Override
            public void onDownloadStopped(boolean canceled) {
                refreshIfShown(message);
            }
        });
        refresh();
    }

    /** The row redraws on the main thread when it still shows the message. */
    private void refreshIfShown(final ProtocolMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (getFMessage() == message) {
                    refresh();
                }
            }
        });
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The widest the row's main child may be. */
    int getMainChildMaxWidth() {
        return getScreenWidth(getContext());
    }

    /** The shared-element names of the media box, its header and its footer, for the viewer's transition. */
    protected String getTransitionName(ProtocolMessage message) {
        return "media-" + message.key.remoteJid.rawString + "-" + message.key.fromMe + "-" + message.key.id;
    }

    protected String getHeaderMargin(ProtocolMessage message) {
        return getTransitionName(message) + "-header";
    }

    protected String getFooterMargin(ProtocolMessage message) {
        return getTransitionName(message) + "-footer";
    }

    /** Says that the media file is missing. */
    public static final class MediaErrorDialog {
        public void show(DialogToastActivity activity) {
            new AlertDialog.Builder(activity).setMessage(R.string.media_view_file_missing).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}

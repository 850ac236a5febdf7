/*
 * Renders a chat row for a product message: an image thumbnail with download, upload and cancel
 * controls, a caption made from the sender name and detail text, and a fixed "view product" label.
 * The constructor wires the views and the thumbnail callback, then calls updateContent(true);
 * bindMessage and refresh call it again, passing whether a different message instance arrived.
 * updateContent picks one of three control states from the transfer status, sizes the image from
 * the media snapshot, and asks the thumbnail loader to fill it through the shared callback. rebind
 * sets shouldRebind so the next same-message update clears the cached thumbnail before loading
 * again. viewMessage opens the media viewer when the file exists, and otherwise retries the
 * download or falls back to the gallery or an error dialog.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.CircularProgressBar;
import com.lanvedor.ConversationPresenter;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.LinkHandler;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.MediaGallery;
import com.lanvedor.MediaView;
import com.lanvedor.MediaViewLauncher;
import com.lanvedor.RequestPermissionActivity;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.bot.BotHelper;
import com.lanvedor.core.format.ContactNames;
import com.lanvedor.protocol.MessageStatus;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.ProductMessage;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;
import com.lanvedor.util.ThreadUtils;
import app.common.util.helpers.StorageFormatter;

import indo.begaldev.whatsapp.toolswa.coloring.TickMode;

import java.io.File;

public final class ConversationRowProduct extends ConversationRowMedia {
    /**
     * Public so the thumbnail callback and the media viewer launch can use it as the
     * shared-element view for transitions.
     */
    public final ConversationRowImage.RowImageView mediaImageView;
    private final TextView controlButton;
    private final View controlFrame;
    private final ImageView cancelDownloadButton;
    private final View textAndDate;
    private final TextEmojiLabel captionLabel;
    private final TextEmojiLabel viewProductButton;
    private final CircularProgressBar progressBar;
    private final BotHelper mediaManager;
    private final ThreadUtils thumbnailLoader;
    /**
     * One callback instance is reused for every thumbnail load of this row, so bitmaps for a
     * rebound message land in the same view.
     */
    private ThreadUtils.ViewCallback thumbnailCallback;
    /**
     * Set by rebind and read and reset by updateContent, so a refresh after rebind clears the
     * cached thumbnail exactly once.
     */
    private boolean shouldRebind;

    public ConversationRowProduct(Context context, ProductMessage message) {
        super(context, message);
        // Both singletons stay null when the view is rendered in the layout editor.
        this.mediaManager = isInEditMode() ? null : BotHelper.getInstance();
        this.thumbnailLoader = isInEditMode() ? null : ThreadUtils.getInstance();
        this.thumbnailCallback = new ThreadUtils.ViewCallback() {
            @Override
            public final int getSize() {
                // Target thumbnail size is the full screen width in the wide layout and 72% of it
                // otherwise. For example, a 1080 px screen gives 1080 * 72 / 100 = 777 px;
                // multiplying before dividing keeps integer precision. getMainChildMaxWidth uses
                // the same formula.
                return getScreenWidth(ConversationRowProduct.this.getContext()) * (ConversationRowProduct.this.wideLayout ? 100 : 72) / 100;
            }

            @Override
            public final void onLoadStarted(View view) {
                // Grey placeholder shown until the bitmap arrives.
                ConversationRowProduct.this.mediaImageView.setBackgroundColor(Color.GRAY);
            }

            @Override
            public final void onLoaded(View view, Bitmap bitmap, ProtocolMessage protocolMessage) {
                // A bitmap is applied only for a media message; any other result shows the generic
                // image drawable.
                if (bitmap != null && (protocolMessage instanceof MediaMessage)) {
                    MediaDataSnapshot mediaSnapshot = Checks.checkNotNull(((MediaMessage) protocolMessage).mediaData);
                    // A zero width or height means the size is unknown, so the box sized by
                    // updateContent is kept.
                    if (!(mediaSnapshot.width == 0 || mediaSnapshot.height == 0)) {
                        ConversationRowProduct.this.mediaImageView.setSize(mediaSnapshot.width, mediaSnapshot.height);
                        ConversationRowProduct.this.mediaImageView.setScaleType(ConversationRowProduct.this.wideLayout ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.MATRIX);
                    }
                    ConversationRowProduct.this.mediaImageView.setImageBitmap(bitmap);
                    return;
                }
                ConversationRowProduct.this.mediaImageView.setImageResource(R.drawable.media_image);
            }

            @Override
            public final void onCancelled() {
                // A cancelled load falls back to retrying the download; the boolean result is
                // ignored here.
                ConversationRowProduct.this.tryRetryDownload();
            }
        };
        this.controlButton = (TextView) findViewById(R.id.control_btn);
        this.mediaImageView = (ConversationRowImage.RowImageView) findViewById(R.id.image);
        this.progressBar = (CircularProgressBar) findViewById(R.id.progress_bar);
        this.progressBar.setProgressBarBackgroundColor(Color.TRANSPARENT);
        this.cancelDownloadButton = (ImageView) findViewById(R.id.cancel_download);
        this.controlFrame = findViewById(R.id.control_frame);
        this.textAndDate = findViewById(R.id.text_and_date);
        this.captionLabel = (TextEmojiLabel) findViewById(R.id.caption);
        this.viewProductButton = (TextEmojiLabel) findViewById(R.id.view_product_btn);
        // The caption is made inert: autoLinkMask 0 turns off automatic link detection, and it
        // takes no clicks, focus or long presses of its own.
        this.captionLabel.setLinkHandler(new LinkHandler());
        this.captionLabel.setAutoLinkMask(0);
        this.captionLabel.setLinksClickable(false);
        this.captionLabel.setFocusable(false);
        this.captionLabel.setClickable(false);
        this.captionLabel.setLongClickable(false);
        this.viewProductButton.setEmojiText(this.resources.getString(R.string.view_product), null);
        // The first fill runs with newMessage true, so no animation flag is passed and no cached
        // thumbnail is cleared.
        updateContent(true);
    }

    /**
     * Rebuilds the row from the current message. newMessage is true when a different message was
     * just bound and false on refresh.
     */
    private void updateContent(boolean newMessage) {
        boolean hasLabels = true;
        ProductMessage fMessage = getFMessage();
        MediaDataSnapshot mediaSnapshot = Checks.checkNotNull(fMessage.mediaData);
        // Drops the previous bitmap so a reused row does not show the old image while the new one
        // loads.
        this.mediaImageView.setImageBitmap(null);
        this.mediaImageView.mediaSnapshot = mediaSnapshot;
        this.mediaImageView.setFullWidth(this.wideLayout);
        this.mediaImageView.setPaddingOnTopOnly(true);
        // Transition names tie the image, header and optional footer to this message for the
        // shared-element animation into the media viewer.
        ViewCompat.setTransitionName(this.mediaImageView, getTransitionName(fMessage));
        ViewCompat.setTransitionName(this.headerView, getHeaderMargin(fMessage));
        if (this.footerView != null) {
            ViewCompat.setTransitionName(this.footerView, getFooterMargin(fMessage));
        }
        // There are three states: transferring, transfer complete, and neither, which covers
        // transfers that have not started or did not finish.
        if (MessageTypes.isTransferring(getFMessage())) {
            showTransferControls();
            this.controlFrame.setVisibility(View.VISIBLE);
            // The second flag is true only when the same message is refreshed, never on the first
            // bind of a message.
            setTransferControls(true, !newMessage, this.controlFrame, this.progressBar, this.cancelDownloadButton, this.controlButton);
            this.mediaImageView.setContentDescription(this.resources.getString(R.string.image_transfer_in_progress));
            // While transferring, the sender's own row can still open the image; incoming rows
            // ignore taps on it.
            if (fMessage.key.fromMe) {
                this.mediaImageView.setOnClickListener(this.openMediaListener);
            } else {
                this.mediaImageView.setOnClickListener(null);
            }
            // Both the button and the progress ring cancel the transfer.
            this.controlButton.setOnClickListener(this.cancelListener);
            this.progressBar.setOnClickListener(this.cancelListener);
        } else if (MessageTypes.isTransferComplete(getFMessage())) {
            hideTransferControls();
            this.controlFrame.setVisibility(View.GONE);
            setTransferControls(false, false, this.controlFrame, this.progressBar, this.cancelDownloadButton, this.controlButton);
            this.mediaImageView.setContentDescription(this.resources.getString(R.string.action_open_image));
            this.controlButton.setOnClickListener(this.openMediaListener);
            this.mediaImageView.setOnClickListener(this.openMediaListener);
        } else {
            showTransferControls();
            this.controlFrame.setVisibility(View.VISIBLE);
            setTransferControls(false, !newMessage, this.controlFrame, this.progressBar, this.cancelDownloadButton, this.controlButton);
            this.mediaImageView.setContentDescription(null);
            // If downloading is not possible, the button becomes a retry-upload action and tapping
            // the image still opens it. Otherwise the button and the image both start the
            // download, and the label comes from MessageTypes.
            if (!MessageTypes.canDownload(getFMessage())) {
                this.controlButton.setText(this.resources.getString(R.string.retry));
                this.controlButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_upload, 0, 0, 0);
                this.controlButton.setOnClickListener(this.retryUploadListener);
                this.mediaImageView.setOnClickListener(this.openMediaListener);
            } else {
                this.controlButton.setText(MessageTypes.getDownloadLabel(this.resources, fMessage));
                this.controlButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_download, 0, 0, 0);
                this.controlButton.setOnClickListener(this.downloadListener);
                this.mediaImageView.setOnClickListener(this.downloadListener);
            }
        }
        // Runs after the state is chosen, so the colour matches the current progress mode.
        updateProgressColor();
        this.mediaImageView.setOnLongClickListener(this.longClickListener);
        String detailText;
        // The detail line is the message's plain text unless both a name fallback and a non-empty
        // sender JID exist; then it is the contact's display name, with the fallback passed in.
        if (fMessage.nameFallback == null || TextUtils.isEmpty(fMessage.senderJid)) {
            detailText = fMessage.plainText;
        } else {
            detailText = ContactNames.getByJid(fMessage.senderJid).getDisplayName(this.resources, fMessage.nameFallback);
        }
        // Caption is the bold title line followed by the detail text
        fMessage.caption = "*" + fMessage.senderName + "*\n" + detailText;
        // Lays out the caption and date block from the caption just built.
        layoutCaption(this.textAndDate, this.captionLabel);
        this.captionLabel.setVisibility(View.VISIBLE);
        this.mediaImageView.hasEmptyCaption = TextUtils.isEmpty(fMessage.caption);
        this.mediaImageView.fromMe = fMessage.key.fromMe;
        // Labels count only when the labels view exists and is VISIBLE.
        if (this.labelsView == null || this.labelsView.getVisibility() != View.VISIBLE) {
            hasLabels = false;
        }
        this.mediaImageView.setHasLabels(hasLabels);
        // With unknown dimensions, the preview height for a width of 100 sets the aspect ratio. If
        // that is not positive, a 16:9 box at screen width is used: 1080 px gives 1080 * 9 / 16 =
        // 607 px.
        if (mediaSnapshot.width == 0 || mediaSnapshot.height == 0) {
            int previewHeight = ThreadUtils.getPreviewHeight(fMessage, 100);
            if (previewHeight <= 0) {
                // No preview size known: fall back to a 16:9 box
                int defaultWidth = ConversationPresenter.screenInfo.width;
                this.mediaImageView.setSize(defaultWidth, (defaultWidth * 9) / 16);
            } else {
                this.mediaImageView.setSize(100, previewHeight);
            }
            this.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Known dimensions are used directly; the wide layout crops to fill, while the narrow
            // one uses matrix scaling.
            this.mediaImageView.setSize(mediaSnapshot.width, mediaSnapshot.height);
            this.mediaImageView.setScaleType(this.wideLayout ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.MATRIX);
        }
        // The cached thumbnail is cleared only when the same message is refreshed after rebind; a
        // newly bound message skips this.
        if (!newMessage && this.shouldRebind) {
            this.thumbnailLoader.clearThumbnail(fMessage);
        }
        this.shouldRebind = false;
        // Loading is asynchronous; the callback sizes the view and applies the bitmap.
        this.thumbnailLoader.loadBitmap(fMessage, this.mediaImageView, this.thumbnailCallback);
    }

    @Override
    protected final int getTickDrawableId(int status) {
        // Rows with a caption defer to the superclass. Otherwise the status is checked against
        // thresholds through MessageStatus.compare, starting with the highest.
        if (!TextUtils.isEmpty(getFMessage().caption)) {
            return super.getTickDrawableId(status);
        }
        // At or past this threshold the method returns 0, meaning no tick drawable.
        if (MessageStatus.compare(status, 13) >= 0) {
            TickMode.TickStyle(0);
            return 0;
        }
        // The order is: at or past 5, then exactly 4, then every lower status.
        return MessageStatus.compare(status, 5) >= 0 ? TickMode.TickStyle(6) : MessageStatus.compare(status, 4) == 0 ? TickMode.TickStyle(4) : TickMode.TickStyle(2);
    }

    @Override
    public final void bindMessage(ProtocolMessage protocolMessage, boolean force) {
        boolean otherMessage = true;
        // This is an identity comparison, so an equal but distinct message object counts as
        // another message.
        if (protocolMessage == getFMessage()) {
            otherMessage = false;
        }
        // The superclass binds first, so getFMessage returns the new message before updateContent
        // reads it.
        super.bindMessage(protocolMessage, force);
        if (force || otherMessage) {
            updateContent(otherMessage);
        }
    }

    @Override
    protected final boolean shouldShowSenderName() {
        return false;
    }

    @Override
    protected final int getBroadcastDrawableId() {
        // Rows without a caption use the icon variant drawn over media.
        if (TextUtils.isEmpty(getFMessage().caption)) {
            return R.drawable.broadcast_status_icon_onmedia;
        }
        return R.drawable.broadcast_status_icon;
    }

    @Override
    protected final int getCenteredLayoutId() {
        // Centered and incoming rows share the left-hand layout.
        return R.layout.conversation_row_product_left;
    }

    @Override
    public final ProductMessage getFMessage() {
        return (ProductMessage) super.getFMessage();
    }

    @Override
    protected final int getIncomingLayoutId() {
        return R.layout.conversation_row_product_left;
    }

    @Override
    final int getMainChildMaxWidth() {
        return getScreenWidth(getContext()) * (this.wideLayout ? 100 : 72) / 100;
    }

    @Override
    protected final int getOutgoingLayoutId() {
        return R.layout.conversation_row_product_right;
    }

    @Override
    protected final int getStarDrawable() {
        if (TextUtils.isEmpty(getFMessage().caption)) {
            return R.drawable.message_star_media;
        }
        return super.getStarDrawable();
    }

    @Override
    public final void viewMessage() {
        boolean fileExists = true;
        // The method does nothing while required permissions are missing.
        if (this.requiredPermissions == null || RequestPermissionActivity.hasPermissions(getContext(), this.requiredPermissions)) {
            ProductMessage fMessage = getFMessage();
            MediaDataSnapshot mediaSnapshot = Checks.checkNotNull(fMessage.mediaData);
            // An incoming message whose media has not been transferred cannot be opened.
            if (!fMessage.key.fromMe && !mediaSnapshot.transferred) {
                return;
            }
            // A null file counts as missing, the same as a path that does not exist on disk.
            if (mediaSnapshot.file != null) {
                if (!new File(Uri.fromFile(mediaSnapshot.file).getPath()).exists()) {
                    fileExists = false;
                }
            } else {
                fileExists = false;
            }
            Log.i("viewmessage/ from_me:" + fMessage.key.fromMe + " type:" + fMessage.type + " name:" + fMessage.fileName + " url:" + StorageFormatter.formatUrl(fMessage.url) + " file:" + mediaSnapshot.file + " progress:" + mediaSnapshot.progress + " transferred:" + mediaSnapshot.transferred + " transferring:" + mediaSnapshot.isPendingDownload + " fileSize:" + mediaSnapshot.fileSize + " media_size:" + fMessage.fileSize + " timestamp:" + fMessage.timestamp);
            if (fileExists) {
                // The remote JID must be non-null. The intent carries the gallery-disabled flag
                // and the uptime at launch for the viewer.
                Intent intent = MediaView.createIntent(fMessage, Checks.checkNotNull(fMessage.key.remoteJid), getContext(), this.mediaImageView);
                intent.putExtra("nogallery", this.appSettings.isGalleryDisabled());
                intent.putExtra("start_t", SystemClock.uptimeMillis());
                MediaViewLauncher.launch(getContext(), this.mediaManager, intent, this.mediaImageView, getTransitionName(fMessage));
                return;
            }
            Log.w("viewmessage/ no file");
            // When no download retry is started, the row shows an error dialog if the gallery is
            // disabled and the context is a DialogToastActivity, and does nothing in any other
            // context. If the gallery is enabled, it opens MediaGallery with an alert for this
            // chat and message key.
            if (!tryRetryDownload()) {
                if (this.appSettings.isGalleryDisabled()) {
                    Context context = getContext();
                    if (context instanceof DialogToastActivity) {
                        this.mediaErrorDialog.show((DialogToastActivity) context);
                        return;
                    }
                    return;
                }
                Intent intent = new Intent(getContext(), MediaGallery.class);
                intent.putExtra("pos", -1);
                intent.putExtra("alert", true);
                intent.putExtra("jid", StorageFormatter.toRawString(fMessage.key.remoteJid));
                intent.putExtra("key", fMessage.key.hashCode());
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public final void updateProgressColor() {
        // A progress state of 0 selects the indeterminate colour; any other value selects the
        // determinate one.
        int progressState = getProgressState(this.progressBar, Checks.checkNotNull(getFMessage().mediaData));
        Context context = getContext();
        this.progressBar.setProgressBarColor(progressState == 0 ? ContextCompat.getColor(context, R.color.media_message_progress_indeterminate) : ContextCompat.getColor(context, R.color.media_message_progress_determinate));
    }

    @Override
    public final void rebind() {
        ProductMessage fMessage = getFMessage();
        // The flag makes the next same-message updateContent clear the cache again before
        // reloading; this call also clears and reloads at once.
        this.shouldRebind = true;
        this.thumbnailLoader.clearThumbnail(fMessage);
        this.thumbnailLoader.loadBitmap(fMessage, this.mediaImageView, this.thumbnailCallback);
    }

    @Override
    protected final void setFMessage(ProtocolMessage protocolMessage) {
        // Only product messages are accepted, which keeps the cast in getFMessage valid.
        Checks.checkArgument(protocolMessage instanceof ProductMessage);
        super.setFMessage(protocolMessage);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Rebuilds the row as a same-message update, so the transfer controls get the refresh
        // flag.
        updateContent(false);
    }
}

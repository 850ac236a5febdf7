/*
 * Builds the playback page for a status with a bottom sheet that lists its viewers, delete and
 * forward buttons, and upload progress or retry controls. create() wires the views and sheet
 * callback, starts a background ViewersLoadTask, then either activates playback (special-media
 * text) or shows the upload state, and finally registers receiptListener. destroy() undoes that
 * registration, releases the viewers panel and cancels the pending task. Status changes from
 * MessageNotifier arrive as a StatusRefreshRunnable, and message updates trigger a viewer reload.
 * The sheet state drives playback: collapsed resumes it, and every other state pauses it.
 */
package com.lanvedor.statusplayback.content;

import android.os.AsyncTask;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.CircularProgressBar;
import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.AppSessionManager;
import com.lanvedor.AppProps;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.jid.Jid;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.i18n.AccountInfo;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.NetworkState;
import com.lanvedor.MediaFileStore;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.statusplayback.BaseStatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.statusplayback.StatusPlaybackState;
import com.lanvedor.statusplayback.StatusViewsPanel;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.util.SafeClickListener;
import com.lanvedor.util.Checks;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.MediaDataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StatusContentView extends StatusPlaybackItemView {
    /**
     * Runs ViewersLoadTask. It is kept here as well as being passed to the superclass so that
     * loadViewers can submit tasks.
     */
    private final BackgroundExecutor taskRunner;
    /**
     * Registered with receiptListener at the end of create() and unregistered in destroy(), so the
     * two calls must stay paired.
     */
    private final MessageNotifier receiptRegistry;
    /**
     * Used to check whether a transfer is in flight and to cancel it when the progress ring is
     * tapped.
     */
    final MediaTransferManager mediaManager;
    /**
     * Holds the most recent load only; loadViewers cancels the previous one before replacing it.
     */
    private ViewersLoadTask viewersTask;
    StatusViewsPanel viewersPanel;
    View infoView;
    CircularProgressBar progressBar2;
    View cancelButton;
    View controlFrameSpacing;
    /**
     * Set in create() once the message is known. True routes this view through playback
     * activation; false routes it through refreshUploadState.
     */
    public boolean isSpecialMedia;

    private final MessageObserver receiptListener = new MessageObserver() {
        @Override
        public final void onStatusChanged(ProtocolMessage message, int status) {
            // Reacts only to the message currently shown, and only when fromMe is set on it. The
            // refresh is handed to statusTracker.post rather than run inline.
            if (message != null && message.key.equals(messageHelper.message.key) && message.key.fromMe) {
                statusTracker.post(new StatusRefreshRunnable(StatusContentView.this, status, message));
            }

        }

        @Override
        public final void onMessageUpdated(ProtocolMessage message) {
            // Matches on key id alone, unlike onStatusChanged, which compares whole keys.
            // checkNotNull requires the shown message to be set.
            if (message != null && message.key.id.equals(Checks.checkNotNull(messageHelper.message).key.id) && message.key.fromMe)
                loadViewers();
        }
    };

    private final SafeClickListener retryClickListener = new SafeClickListener() {
        @Override
        public final void onSafeClick(View view) {
            // The cast holds because this listener is attached only in the retry branch of
            // refreshUploadState. That branch needs non-null mediaData, which exists only for a
            // MediaMessage.
            chatStore.resendMessage((MediaMessage) messageHelper.message, true, true);
        }
    };

    /**
     * No views are looked up here. Every view field stays null until create() runs.
     */
    public StatusContentView(ToastPermissionHelper toastPermissionHelper, ChatCallbacks chatCallbacks, AppSessionManager appSessionManager, BackgroundExecutor taskRunner, AppProps appProps, ChatStore3 statusStore, NetworkState networkState, LocationSharer locationSharer, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, MessageNotifier receiptRegistry, MessageStore chatMessageStore, ChatCallHelper groupChatMembers, MediaFileStore mediaFileManager, MessageQueue chatDataStore, FieldStatsReporter fieldStats, StatusPlaybackState statusPlayerState, MediaTransferManager mediaManager, ContentDependencies pageHost, View contentView, StatusPlaybackProgressView statusPlaybackProgressView, ProtocolMessage message, BaseStatusPlaybackFragment.StatusPlaybackListener playbackListener) {
        super(toastPermissionHelper, chatCallbacks, appSessionManager, taskRunner, appProps, statusStore, networkState, locationSharer, accountInfo, mediaTaskRegistry, chatMessageStore, groupChatMembers, mediaFileManager, chatDataStore, fieldStats, statusPlayerState, pageHost, contentView, statusPlaybackProgressView, message, playbackListener);
        this.taskRunner = taskRunner;
        this.receiptRegistry = receiptRegistry;
        this.mediaManager = mediaManager;
    }

    // Shows upload progress or a retry button while the own media status is not fully sent
    public static void refreshUploadState(StatusContentView contentView) {
        if (contentView.isSpecialMedia) {
            return;
        }

        MediaDataSnapshot mediaDataSnapshot = null;
        if (contentView.messageHelper.message instanceof MediaMessage) {
            mediaDataSnapshot = ((MediaMessage) contentView.messageHelper.message).mediaData;
        }

        // No media data (a non-media message) or a finished transfer hides the controls and
        // reveals the viewers sheet.
        if (mediaDataSnapshot == null || mediaDataSnapshot.transferred) {
            contentView.controlFrame.setVisibility(View.GONE);

            // Only a GONE sheet is made visible again; an INVISIBLE sheet is left as it is.
            if (contentView.bottomSheet.getVisibility() == View.GONE) {
                contentView.bottomSheet.setVisibility(View.VISIBLE);
            }
        } else if (contentView.mediaManager.isTransferring(contentView.messageHelper.message)) {
            contentView.controlFrame.setVisibility(View.VISIBLE);
            // Progress is a percentage against the max of 100 set in create(). Progress 0 or 100
            // shows an indeterminate spinner, and 42 shows a ring filled to 42.
            contentView.progressBar2.setIndeterminate(mediaDataSnapshot.progress == 0L || mediaDataSnapshot.progress == 100L);
            contentView.progressBar2.setProgress((int) mediaDataSnapshot.progress);
            contentView.progressBar2.setVisibility(View.VISIBLE);
            contentView.controlButton.setVisibility(View.GONE);
            contentView.cancelButton.setVisibility(View.VISIBLE);
            contentView.bottomSheet.setVisibility(View.GONE);
        } else {
            contentView.controlFrame.setVisibility(View.VISIBLE);
            contentView.progressBar2.setVisibility(View.GONE);
            contentView.controlButton.setVisibility(View.VISIBLE);
            contentView.controlButton.setText(contentView.systemServices.getString(R.string.retry));
            contentView.controlButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_upload, 0, 0, 0);
            contentView.controlButton.setOnClickListener(contentView.retryClickListener);
            contentView.cancelButton.setVisibility(View.GONE);
            contentView.bottomSheet.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivating() {
        // Media statuses skip activation here. Their playback is not started until the state
        // machine in the superclass is reached by other paths.
        if (!isSpecialMedia) {
            return;
        }
        super.onActivating();
    }

    @Override
    public final void onDeactivated() {
        pause();
        // The pause happens right away. 300 ms later the sheet is expanded, and because that state
        // is not collapsed, the callback keeps playback paused.
        bottomSheet.postDelayed(new ResumePlaybackRunnable(this), 300L);
    }

    @Override
    public final void destroy(int reason) {
        super.destroy(reason);
        StatusViewsPanel panel = viewersPanel;
        panel.photoLoader.cancel();
        panel.contactObservable.unregister(panel.contactObserver);
        panel.messageObservable.unregister(panel.messageObserver);
        panel.released = true;
        if (viewersTask != null) {
            viewersTask.cancel(true);
            viewersTask = null;
        }

        receiptRegistry.unregister(receiptListener);
    }

    @Override
    public final void create() {
        super.create();
        infoView = findView(R.id.info);
        View detailsBackground = findView(R.id.status_details_background);
        detailsBackground.setOnClickListener(new DetailsClickListener(this));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Tracks whether infoView currently shows the shadow drawable, so the background is
            // swapped only on a transition and not on every slide frame.
            boolean shadowOn = true;

            @Override
            public final void onSlide(View view, float slideOffset) {
                detailsBackground.setVisibility(View.VISIBLE);
                // Cross-fades the details background in and the info bar out. For example, an
                // offset of 0.25 gives background alpha 0.25 and info alpha 0.75.
                detailsBackground.setAlpha(slideOffset);
                StatusContentView.this.infoView.setAlpha(1.0F - slideOffset);
                // Without a caption the info bar carries a shadow. The shadow is removed as soon
                // as the sheet moves and restored only when the offset returns to exactly 0.
                if (StatusContentView.this.isCaptionMissing()) {
                    if (slideOffset != 0.0F) {
                        if (shadowOn) {
                            shadowOn = false;
                            StatusContentView.this.infoView.setBackgroundColor(0);
                        }
                    } else if (!shadowOn) {
                        shadowOn = true;
                        StatusContentView.this.infoView.setBackgroundResource(R.drawable.ic_center_shadow);
                    }
                }

                StatusContentView.this.showControls();
            }

            @Override
            public final void onStateChanged(View view, int state) {
                // Collapsed restores the info bar and resumes if paused. Dragging, settling,
                // expanded or any other state pauses if playing.
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    detailsBackground.setVisibility(View.GONE);
                    StatusContentView.this.infoView.setAlpha(1.0F);
                    StatusContentView.this.infoView.setVisibility(View.VISIBLE);
                    if (StatusContentView.this.paused) {
                        StatusContentView.this.resume();
                    }
                } else if (!StatusContentView.this.paused) {
                    StatusContentView.this.pause();
                }
            }
        });
        viewersPanel = new StatusViewsPanel(bottomSheet);
        cancelButton = findView(R.id.cancel_btn);
        controlFrameSpacing = findView(R.id.control_frame_spacing);
        progressBar2 = (CircularProgressBar) findView(R.id.progress_bar);
        // Matches the 0–100 percentage that refreshUploadState feeds into setProgress.
        progressBar2.setMax(100);
        progressBar2.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View view) {
                mediaManager.cancelTransfer(messageHelper.message, true);
            }
        });
        infoView.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View view) {
                // Toggles between expanded (3) and collapsed (4): any state other than expanded,
                // including mid-drag, expands the sheet.
                if (StatusContentView.this.bottomSheetBehavior.getState() != 3) {
                    StatusContentView.this.bottomSheetBehavior.setState(3);
                } else {
                    StatusContentView.this.bottomSheetBehavior.setState(4);
                }
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(
            new SafeClickListener() {
                @Override
                public final void onSafeClick(View view) {
                    ProtocolMessage message = messageHelper.message;
                    // When the host offers no StatusActions, the tap does nothing; the same holds
                    // for forward.
                    StatusPlaybackFragment.StatusActions actions = listener.getPlaybackHost().getStatusActions();
                    if (actions != null) {
                        actions.delete(message);
                    }
                }
            });
        rootView.findViewById(R.id.forward).setOnClickListener(
            new SafeClickListener() {
                @Override
                public final void onSafeClick(View view) {
                    ProtocolMessage message = messageHelper.message;
                    StatusPlaybackFragment.StatusActions actions = listener.getPlaybackHost().getStatusActions();
                    if (actions != null) {
                        actions.forward(message);
                    }
                }
            });
        // Runs before isSpecialMedia is computed. The task reads only messageHelper.message, so
        // the order does not affect its result.
        loadViewers();
        // Only FMessageText can be special media; every other message type takes the upload-state
        // path.
        isSpecialMedia = this.messageHelper.message instanceof FMessageText && MessageTypes.isSpecialMedia((FMessageText) this.messageHelper.message);
        if (isSpecialMedia) {
            // isSpecialMedia is true at this point, so onActivating passes its guard and reaches
            // the superclass activation.
            this.getPlaybackState().setActive(false);
            this.onActivating();
        } else {
            refreshUploadState(this);
        }
        // Registered after the initial UI is set, so any callback finds the views and
        // isSpecialMedia already in place.
        this.receiptRegistry.register(this.receiptListener);
    }

    @Override
    public final void handleResumedEvent() {
        super.handleResumedEvent();
        // Prefers the label and falls back to the link. The spacer is shown only when both are
        // empty; for example, a null label with a non-empty link hides it.
        String v2 = this.messageHelper.getLabel();
        if (v2 == null) {
            v2 = this.messageHelper.getLink();
        }
        this.controlFrameSpacing.setVisibility(TextUtils.isEmpty(v2) ? View.VISIBLE : View.GONE);
        // The info bar gets the center shadow only when the caption is missing, matching the
        // toggling done in onSlide.
        this.infoView.setBackgroundDrawable(this.isCaptionMissing() ? ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.ic_center_shadow) : null);
    }

    /**
     * Builds the viewer list off the main thread in doInBackground, then fills the panel, counter
     * and icon in onPostExecute on the main thread.
     */
    final class ViewersLoadTask extends AsyncTask {
        private final AccountInfo settings;
        private final AppPreferences accountInfo;

        private ViewersLoadTask() {
            this.settings = AccountInfo.getInstance();
            this.accountInfo = AppPreferences.getInstance();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ProtocolMessage m = messageHelper.message;
            // With no message, an empty list is returned, so the UI shows zero viewers and the
            // empty view.
            if (m == null) {
                return new ArrayList<>();
            } else {
                MessageQueue.ReceiptState state = messageQueue.getReceiptState(m.key);
                List<StatusViewsPanel.ViewerEntry> playedReceiptList = new ArrayList<>();

                for (Map.Entry<Jid, MessageQueue.Entry> entry : state.receipts.entrySet()) {
                    // A recipient counts as a viewer only if the timestamp stored under 13 is
                    // positive; zero or negative entries are skipped.
                    long time = entry.getValue().getTimestamp(13);
                    if (time > 0L) {
                        playedReceiptList.add(new StatusViewsPanel.ViewerEntry(entry.getKey(), time));
                    }
                }

                // Newest views first
                Collections.sort(playedReceiptList, (lhs, rhs) -> {
                    // Subtracting lhs from rhs sorts in descending order. Returning the sign
                    // instead of casting cmp to int keeps large millisecond gaps from wrapping.
                    long cmp = rhs.timestamp - lhs.timestamp;
                    if (cmp < 0L) {
                        return -1;
                    } else {
                        return cmp > 0L ? 1 : 0;
                    }
                });
                return playedReceiptList;
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            List<StatusViewsPanel.ViewerEntry> viewers = (List) result;
            StatusViewsPanel panel = viewersPanel;
            // The plural form and count come from the list size, for example "viewed by" with 3.
            panel.titleView.setText(panel.strings.getPlural(R.plurals.viewed_by, viewers.size(), new Object[]{ viewers.size() }));
            StatusViewsPanel.ViewersAdapter adapter = panel.adapter;
            adapter.viewers = viewers;
            // The adapter's list is swapped by reference before observers are notified, so the
            // panel reads the new list.
            adapter.observable.notifyChanged();
            panel.emptyView.setVisibility(viewers.isEmpty() ? View.VISIBLE : View.GONE);
            panel.refresh();
            // Forces the sheet to re-measure, since the list height may have changed.
            bottomSheet.requestLayout();
            ((TextView) StatusContentView.this.findView(R.id.read_receipt_counter)).setText(settings.getIntegerFormat().format(viewers.size()));
            StatusContentView.this.infoView.setContentDescription(this.settings
                    .getPlural(R.plurals.viewed_by, viewers.size(), new Object[]{ viewers.size() }));
            // Fades in over 120 ms only the first time the bar becomes visible; later reloads
            // update it without animating.
            if (StatusContentView.this.infoView.getVisibility() != View.VISIBLE) {
                StatusContentView.this.infoView.setVisibility(View.VISIBLE);
                Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                fadeIn.setDuration(120L);
                StatusContentView.this.infoView.startAnimation(fadeIn);
            }

            ImageView eyeIcon = (ImageView) StatusContentView.this.findView(R.id.status_playback_views_icon);
            // The disabled-receipts icon appears only when read receipts are off and nobody has
            // viewed. With receipts off but 3 viewers, the normal icon shows.
            eyeIcon.setImageResource(!this.accountInfo.areReadReceiptsEnabled() && viewers.size() == 0 ? R.drawable.ic_status_receipts_disabled_shadow : R.drawable.ic_views);
        }
    }

    /**
     * Called from create(), onMessageUpdated and StatusRefreshRunnable. cancel(true) stops
     * AsyncTask from calling onPostExecute for the old task, so an older, slower load never
     * overwrites a newer result.
     */
    public final void loadViewers() {
        if (viewersTask != null) {
            viewersTask.cancel(true);
        }

        viewersTask = new ViewersLoadTask();
        this.taskRunner.execute(viewersTask, new Void[0]);
    }
}

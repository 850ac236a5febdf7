/*
 * Extends the media status page with a reply entry point: a reply button and a bottom sheet that
 * both pause playback and open StatusReplyActivity for the message key. create builds the views
 * and callbacks, runs onActivating once and registers messageObserver with the MessageNotifier;
 * destroy unregisters it. The observer reacts to status changes on incoming messages and to
 * receipt changes that remove this message. Collapsing the sheet resumes playback, and resume
 * collapses the sheet. markExited replaces any running StatusTask with a new one for the message's
 * remote jid.
 */
package com.lanvedor.statusplayback.content;

import app.common.util.helpers.StorageFormatter;

import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.AppSessionManager;
import com.lanvedor.AppProps;
import com.lanvedor.ConversationPresenter;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.MediaFileStore;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.StatusTask;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.statusplayback.BaseStatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.statusplayback.StatusPlaybackState;
import com.lanvedor.statusplayback.StatusReplyActivity;
import com.lanvedor.util.IntentHelper;
import com.lanvedor.util.Log;
import com.lanvedor.util.SafeClickListener;
import com.lanvedor.util.Checks;
import com.lanvedor.util.BackgroundExecutor;

import java.util.Collection;
import java.util.Map;

public final class StatusReplyItemView extends StatusPlaybackItemView {
    View detailsBackground;
    /**
     * Attached in create and removed in destroy, so updates only reach this page between those two
     * calls.
     */
    private final MessageObserver messageObserver = new MessageObserver() {
        @Override
        public final void onStatusChanged(ProtocolMessage message, int oldStatus) {
            // Only changes to this page's own message, and only when it did not come from this
            // device, are handled; the work is posted through statusTracker instead of being done
            // inline.
            if (message != null && StatusReplyItemView.this.message != null && message.key.equals(StatusReplyItemView.this.message.key) && !message.key.fromMe) {
                StatusReplyItemView.this.statusTracker.post(new StatusUpdateRunnable(StatusReplyItemView.this, oldStatus, message));
            }
        }

        @Override
        public final void onReceiptsChanged(Collection<ProtocolMessage> preciousMessages, Map<Jid, Integer> map) {
            ProtocolMessage message = StatusReplyItemView.this.message;
            if (message != null) {
                for (ProtocolMessage protocolMessage : preciousMessages) {
                    if (protocolMessage.key.equals(message.key)) {
                        StatusReplyItemView.this.controlFrame.setVisibility(View.GONE);
                        message.removed = true;
                        // After removing the negations: resume only if the match is a media
                        // message whose mediaData exists and is not yet transferred, and the page
                        // is active. Either way the method returns after the first match.
                        if (!(!(protocolMessage instanceof MediaMessage) || ((MediaMessage) protocolMessage).mediaData == null || ((MediaMessage) protocolMessage).mediaData.transferred || !StatusReplyItemView.this.active)) {
                            StatusReplyItemView.this.resume();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    };
    private final JidFactory jidFactory;
    private final MessageNotifier messageStore3;
    /**
     * Holds at most one outstanding StatusTask. markExited cancels it before replacing it.
     */
    private StatusTask replyTask;
    View replyView;
    TextView replyButton;

    public StatusReplyItemView(ToastPermissionHelper appConfig, ChatCallbacks conversationStore, AppSessionManager contactManager, BackgroundExecutor broadcastHelper, JidFactory statusEventBus, AppProps mediaProcessor, ChatStore3 chatStore, NetworkState networkState, LocationSharer androidUtils, com.lanvedor.core.account.AccountInfo timeoutScheduler, MediaTaskRegistry chatFactory, MessageStore profileStore, MessageNotifier statusStore, ChatCallHelper receiptManager, MediaFileStore notificationHelper, MessageQueue messageQueue, FieldStatsReporter statusCache, StatusPlaybackState statusPlaybackState, ContentDependencies statusPlaybackDeps, View fragmentRootView, StatusPlaybackProgressView statusTracker, ProtocolMessage message, BaseStatusPlaybackFragment.StatusPlaybackListener statusPlaybackListener) {
        super(appConfig, conversationStore, contactManager, broadcastHelper, mediaProcessor, chatStore, networkState, androidUtils, timeoutScheduler, chatFactory, profileStore, receiptManager, notificationHelper, messageQueue, statusCache, statusPlaybackState, statusPlaybackDeps, fragmentRootView, statusTracker, message, statusPlaybackListener);
        this.jidFactory = statusEventBus;
        this.messageStore3 = statusStore;
    }

    @Override
    public final void destroy(int instance) {
        super.destroy(instance);
        this.messageStore3.unregister(this.messageObserver);
    }

    @Override
    public final void create() {
        super.create();
        this.bottomSheet.setVisibility(StorageFormatter.isExcludedChat(this.message.getRemoteJid()) ? 8 : 0);
        this.replyView = findView(R.id.reply);
        this.detailsBackground = findView(R.id.status_details_background);
        this.replyButton = (TextView) findView(R.id.reply_btn);
        ConversationPresenter.styleButton(this.replyButton);
        // Shows the dimmed details background at full opacity before opening the reply screen. If
        // the context is a DialogToastActivity that has ended, only a log line is written. A
        // context of any other type always proceeds.
        this.replyButton.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View view) {
                StatusReplyItemView.this.detailsBackground.setVisibility(View.VISIBLE);
                StatusReplyItemView.this.detailsBackground.setAlpha(1.0f);
                Log.i("statusplayback/reply");
                if (!(StatusReplyItemView.this.rootView.getContext() instanceof DialogToastActivity) || !((DialogToastActivity) StatusReplyItemView.this.rootView.getContext()).isEnded()) {
                    // Pausing before starting the activity keeps the status from advancing while
                    // the reply screen is open; the paused check avoids a second pause.
                    if (!StatusReplyItemView.this.paused) {
                        StatusReplyItemView.this.pause();
                    }
                    if (StatusReplyItemView.this.message != null) {
                        Intent intent = new Intent(StatusReplyItemView.this.rootView.getContext(), StatusReplyActivity.class);
                        IntentHelper.putMessageKey(intent, StatusReplyItemView.this.message.key);
                        StatusReplyItemView.this.rootView.getContext().startActivity(intent);
                        return;
                    }
                    return;
                }
                Log.i("statusplayback/reply-already-ended");
            }
        });
        this.bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Records whether replyView currently has the shadow drawable, so the background is
            // swapped only when slideOffset crosses zero, not on every slide event.
            boolean shadowShown = true;

            @Override
            public final void onStateChanged(View view, int newState) {
                if (newState == 3) {
                    Log.i("statusplayback/reply");
                    if (!(StatusReplyItemView.this.rootView.getContext() instanceof DialogToastActivity) || !((DialogToastActivity) StatusReplyItemView.this.rootView.getContext()).isEnded()) {
                        if (!StatusReplyItemView.this.paused) {
                            StatusReplyItemView.this.pause();
                        }
                        if (StatusReplyItemView.this.message != null) {
                            Intent intent = new Intent(StatusReplyItemView.this.rootView.getContext(), StatusReplyActivity.class);
                            IntentHelper.putMessageKey(intent, StatusReplyItemView.this.message.key);
                            StatusReplyItemView.this.rootView.getContext().startActivity(intent);
                            return;
                        }
                        return;
                    }
                    Log.i("statusplayback/reply-already-ended");
                    return;
                } else if (newState == 4) {
                    StatusReplyItemView.this.detailsBackground.setVisibility(View.GONE);
                    StatusReplyItemView.this.replyView.setAlpha(1.0f);
                    if (StatusReplyItemView.this.paused) {
                        StatusReplyItemView.this.resume();
                    }
                } else if (!StatusReplyItemView.this.paused) {
                    StatusReplyItemView.this.pause();
                }
            }

            @Override
            public final void onSlide(View bottomSheet, float slideOffset) {
                StatusReplyItemView.this.detailsBackground.setVisibility(View.VISIBLE);
                StatusReplyItemView.this.detailsBackground.setAlpha(slideOffset);
                StatusReplyItemView.this.replyView.setAlpha(1.0f - ((float) Math.pow(slideOffset, 4.0d)));
                // The shadow only matters when there is no caption. It is dropped once the sheet
                // moves and put back when it returns to offset 0.
                if (StatusReplyItemView.this.isCaptionMissing()) {
                    if (slideOffset != 0.0f) {
                        if (this.shadowShown) {
                            this.shadowShown = false;
                            StatusReplyItemView.this.replyView.setBackgroundColor(0);
                        }
                    } else if (!this.shadowShown) {
                        this.shadowShown = true;
                        StatusReplyItemView.this.replyView.setBackgroundResource(R.drawable.ic_center_shadow);
                    }
                }
                StatusReplyItemView.this.showControls();
            }
        });
        // Runs after all views and callbacks are set up. The playback state starts inactive,
        // onActivating sets the first control-frame state, and the observer is registered last,
        // once the views it touches exist.
        getPlaybackState().setActive(false);
        onActivating();
        this.messageStore3.register(this.messageObserver);
    }

    @Override
    public final void handleResumedEvent() {
        super.handleResumedEvent();
        this.replyView.setBackgroundDrawable(isCaptionMissing() ? ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.ic_center_shadow) : null);
    }

    @Override
    public final void resume() {
        super.resume();
        if (this.bottomSheetBehavior.getState() != 4) {
            this.bottomSheetBehavior.setState(4);
        }
        this.detailsBackground.setVisibility(View.GONE);
    }

    @Override
    public final boolean isInteractive() {
        return getPlaybackController().isInteracting();
    }

    @Override
    final void markExited() {
        super.markExited();
        if (this.replyTask != null) {
            this.replyTask.cancel(true);
            this.replyTask = null;
        }
        if (this.message != null) {
            ClickOnMatchListener statusOutListener = new ClickOnMatchListener(this);
            this.replyTask = new StatusTask(this.chatStore, this.mediaFileStore, statusOutListener, Checks.checkNotNull(this.message.getRemoteJid()));
            this.timeUtils.execute(this.replyTask, new Void[0]);
        }
    }
}

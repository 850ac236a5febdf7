/*
 * Runs the call-to-action layer of a status ad during playback. The constructor picks a playback
 * delegate from the ad's media type. create() wires up a reply button and a bottom sheet whose
 * drag fades in a details background and fades out the reply row. A button tap or a full swipe up
 * of the sheet goes through showCta, which pauses playback and then, by ad subtype, shows a link
 * preview in the activity's overlay container, opens a chat or shows an identity dialog.
 * Dismissing the preview or collapsing the sheet restarts playback through resume().
 */
package com.lanvedor.statusplayback.content;

import android.app.Activity;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.Conversation;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.StatusAdsIdentityDialogFragment;
import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.AppSessionManager;
import com.lanvedor.AppProps;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.ConversationPresenter;
import com.lanvedor.ViewInflater;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.Contact;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.NetworkState;
import com.lanvedor.MediaFileStore;
import com.lanvedor.statusads.AdFileManager;
import com.lanvedor.statusads.LinkStatusAd;
import com.lanvedor.statusads.MessageStatusAd;
import com.lanvedor.statusads.ProfileStatusAd;
import com.lanvedor.statusads.StatusAd;
import com.lanvedor.statusads.StatusAdLogger;
import com.lanvedor.statusads.AdBitmapCache.AdImageDisplayer;
import com.lanvedor.statusplayback.BaseStatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.util.Log;
import com.lanvedor.util.Checks;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.statusplayback.StatusPlaybackState;

public final class AdCtaContent extends StatusContentPage {
    /**
     * Chosen once in the constructor and never null afterwards; returned by getPlaybackController
     * and consulted by isInteractive.
     */
    private BaseContentPage contentDelegate;
    final StatusAdLogger actionLogger;
    final AdFileManager adFileManager;
    private final JidFactory jidResolver;
    private final BusinessProfileStore chatRepository;
    final StatusAd mStatusMessage;
    final AdImageDisplayer mediaLoader;
    private StatusAdItem ctaState;
    /**
     * Preview inflated by the latest link CTA and replaced by each new one; it stays null until
     * the first link CTA, which is why onBackPressed and OpenLinkClickListener test it first.
     */
    View linkPreview;

    /**
     * Tap route into the CTA: shows the details background at full opacity, as a finished swipe
     * would, runs showCta with fromSwipeUp false and logs "tap_cta". Relies on create() having set
     * statusDetailsBackground.
     */
    final void showReply() {
        statusDetailsBackground.setVisibility(View.VISIBLE);
        statusDetailsBackground.setAlpha(1f);
        showCta(mStatusMessage, false);
        actionLogger.logBatchedNavAction(mStatusMessage, "tap_cta");
    }

    public AdCtaContent(ToastPermissionHelper toastPermissionHelper, ChatCallbacks systemServices,
                        AppSessionManager contactManager, BackgroundExecutor executor,
                        JidFactory jidResolver, AppProps appProps, ChatStore3 chatStore,
                        NetworkState networkState, LocationSharer locationSharer,
                        AdFileManager adFileManager, BusinessProfileStore businessProfileStore,
                        StatusAdLogger actionLogger, AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry,
                        MessageStore messageStore, ChatCallHelper chatCallHelper,
                        MediaFileStore mediaFileStore, MessageQueue messageQueue,
                        FieldStatsReporter fieldStatsReporter,
                        StatusPlaybackState statusPlaybackState, ContentDependencies host, AdImageDisplayer mediaLoader,
                        View rootView, StatusPlaybackProgressView progressView,
                        StatusAd statusMessage,
                        BaseStatusPlaybackFragment.StatusPlaybackListener playbackListener) {
        super(toastPermissionHelper, systemServices, contactManager, executor, appProps, chatStore, networkState,
                locationSharer, accountInfo, mediaTaskRegistry, messageStore, chatCallHelper, mediaFileStore, messageQueue,
                fieldStatsReporter, statusPlaybackState,rootView, progressView, playbackListener);

        this.adFileManager = adFileManager;
        this.actionLogger = actionLogger;
        this.jidResolver = jidResolver;
        this.chatRepository = businessProfileStore;
        this.mStatusMessage = statusMessage;
        this.mediaLoader = mediaLoader;
        this.ctaState = new StatusAdItem(actionLogger, statusMessage,  this);

        // Media type 1 gets a StatusAdPage and type 2 an AdVideoContent. Any other value fails
        // construction with IllegalStateException.
        switch(mStatusMessage.media.type) {
            case 1:
                this.contentDelegate = new StatusAdPage(host.chatCallbacks, host.networkState, host.appConfig,
                        host.coreAccountInfo, host.mediaTaskRegistry, mediaLoader,this, this.mStatusMessage);
                break;
            case 2:
                this.contentDelegate = new AdVideoContent(host.chatCallbacks, host.clock, host.networkState,
                        host.videoPlayerFactory, host.adFileManager, host.appConfig, host.coreAccountInfo,
                        host.mediaTaskRegistry, this, this.mStatusMessage);
                break;
            default:
                throw new IllegalStateException("Invalid statusAdInfo.adMediaObject.mediaType, could not create instance of StatusPlaybackContent");
        }
    }

    /**
     * resume() runs first and, besides restarting playback, collapses the sheet and hides the
     * details background; only then are the overlay and preview hidden, so linkPreview must
     * already be set.
     */
    final void hideCta(ViewGroup overlayContainer) {
        this.resume();
        overlayContainer.setVisibility(View.GONE);
        linkPreview.setVisibility(View.GONE);
    }

    /**
     * Handles the ad's call to action: shows a link preview, opens the chat or shows the identity dialog.
     */
    public final void showCta(StatusAd statusMessage, boolean fromSwipeUp) {
        Log.i("statusplayback/cta");
        // Nothing happens unless the view's context is a DialogToastActivity, which supplies the
        // overlay container, the inflater and showDialog. An ended activity returns before
        // playback is paused.
        if (this.rootView.getContext() instanceof DialogToastActivity) {
            DialogToastActivity dialogToastActivity = (DialogToastActivity)this.rootView
                    .getContext();
            if (dialogToastActivity.isEnded()) {
                Log.i("statusplayback/cta-already-ended");
                return;
            }

            // Playback is paused before the subtype branch runs; the call is only skipped when
            // playback is already paused.
            if(!this.paused) {
                this.pause();
            }

            if(statusMessage instanceof LinkStatusAd) {
                LinkStatusAd linkStatus = (LinkStatusAd)statusMessage;
                ViewGroup container = Checks.checkNotNull(((Activity)this.rootView.getContext())
                        .findViewById(R.id.overlay_container));
                this.linkPreview = Checks.checkNotNull(ViewInflater.inflate(
                        this.systemServices,
                        ((Activity)this.rootView.getContext()).getLayoutInflater(),
                        R.layout.stads_cta_link_preview,
                        null,
                        false
                ));
                // Emptying the container first keeps repeated CTAs from stacking previews, so the
                // new preview is its only child.
                container.removeAllViews();
                container.addView(linkPreview);

                container.setVisibility(View.VISIBLE);
                linkPreview.setVisibility(View.VISIBLE);

                View webPreview = this.linkPreview.findViewById(R.id.web_page_preview);
                // A tap on the preview outside the web-page card, which has its own listener,
                // dismisses it through hideCta; onBackPressed reuses this path with performClick.
                this.linkPreview.setOnClickListener(new PreviewDismissListener(this, container));

                ((TextView) webPreview.findViewById(R.id.cta)).setText(linkStatus.ctaText);

                ((TextView)webPreview.findViewById(R.id.title)).setText(linkStatus.linkTitle);
                ((TextView)webPreview.findViewById(R.id.domain)).setText(linkStatus.linkDomain);

                TextView snippetTextView = webPreview.findViewById(R.id.snippet);
                // A null or empty snippet hides its TextView instead of leaving a blank line.
                if(TextUtils.isEmpty(linkStatus.linkSnippet)) {
                    snippetTextView.setVisibility(View.GONE);
                } else {
                    snippetTextView.setText(linkStatus.linkSnippet);
                }

                ImageView thumb = webPreview.findViewById(R.id.thumb);
                if (mStatusMessage instanceof LinkStatusAd) {
                    // Set the thumbnail after the first view layout pass, so that we know its size
                    thumb.getViewTreeObserver().addOnPreDrawListener(new ThumbnailPreDrawListener(this, thumb));
                } else {
                    thumb.setVisibility(View.GONE);
                }

                webPreview.setOnClickListener(new OpenLinkClickListener(this, container, linkStatus));

            } else if(statusMessage instanceof MessageStatusAd) {
                MessageStatusAd messageStatus = (MessageStatusAd)statusMessage;
                // A chat opens only when the ad names an actor with a JID. The JID is parsed by
                // jidResolver and looked up in the business profile store.
                if(messageStatus.actor != null && messageStatus.actor.jid != null) {
                    Contact chat = this.chatRepository.getContact(jidResolver.parse(messageStatus.actor.jid));
                    this.rootView.getContext().startActivity(Conversation.createIntent(this.rootView.getContext(), chat));
                    return;
                }
            } else if(statusMessage instanceof ProfileStatusAd) {
                // The dialog is told the CTA source: "swipe_up_cta" when the sheet reached
                // expanded, "tap_cta" when the call came from showReply.
                dialogToastActivity.showDialog(StatusAdsIdentityDialogFragment.newInstance(statusMessage,
                        fromSwipeUp ? "swipe_up_cta" : "tap_cta"));
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Back first dismisses a visible link preview by clicking it, then collapses a fully
        // expanded sheet. It returns false when neither applies, which includes a sheet that is
        // only partly open.
        if (this.linkPreview != null && this.linkPreview.getVisibility() == View.VISIBLE) {
            this.linkPreview.performClick();
            return true;
        } else if(this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else {
            return false;
        }
    }

    View replyView;
    View statusDetailsBackground;

    @Override
    public final void create() {
        super.create();
        // resume, handleResumedEvent, showReply and the sheet callback all dereference these two
        // views, so create must run before any of them.
        this.replyView = this.findView(R.id.reply);
        this.statusDetailsBackground = this.findView(R.id.status_details_background);

        this.bottomSheet.setVisibility(View.VISIBLE);

        TextView tv = (TextView) this.findView(R.id.reply_btn);
        // The CTA label is upper-cased with the locale taken from systemServices.locale, so casing
        // follows that locale and not the device default.
        tv.setText(this.mStatusMessage.ctaText.toUpperCase(AccountInfo.toLocale( this.systemServices.locale)));
        ConversationPresenter.styleButton(tv);
        tv.setOnClickListener(new ReplyClickListener(this));

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Records whether replyView holds the shadow drawable, so the background is swapped
            // only when that changes and not on every slide frame.
            boolean shadowShown = true;
            @Override
            public final void onSlide(View view, float slideOffset) {
                statusDetailsBackground.setVisibility(View.VISIBLE);
                // The details background opacity equals the offset, while the reply row fades as 1
                // - offset^4: at 0.5 it is still 0.9375 opaque, at 0.9 about 0.34, and at 1 fully
                // clear.
                statusDetailsBackground.setAlpha(slideOffset);
                //Non-linear slide out for smoother fade out
                replyView.setAlpha(1f-slideOffset*slideOffset*slideOffset*slideOffset);
                // Only a page without a caption gives the reply row a shadow. The shadow is
                // cleared to transparent once the sheet moves and restored when the offset returns
                // to 0.
                if (AdCtaContent.this.isCaptionMissing()) {
                    if (slideOffset != 0) {
                        if (shadowShown) {
                            shadowShown = false;
                            AdCtaContent.this.replyView.setBackgroundColor(0x00000000);
                        }
                    } else {
                        if (!shadowShown) {
                            shadowShown = true;
                            AdCtaContent.this.replyView.setBackgroundResource(R.drawable.ic_center_shadow);
                        }
                    }
                }
                showControls();
            }

            @Override
            public void onStateChanged(View view, int newState) {
                // A full expand counts as the swipe-up CTA: showCta runs with fromSwipeUp true and
                // the action is logged as "swipe_up_cta".
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    showCta(mStatusMessage, true);
                    actionLogger.logBatchedNavAction(mStatusMessage, "swipe_up_cta");
                } else if(newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    statusDetailsBackground.setVisibility(View.GONE);
                    replyView.setAlpha(1.0f);
                    if(paused) {
                        resume();
                    }
                } else {
                    if(!paused) {
                        pause();
                    }
                }

            }
        });
    }

    @Override
    public final ContentItem getPlaybackState() {
        return this.ctaState;
    }

    @Override
    public final BaseContentPage getPlaybackController() {
        return this.contentDelegate;
    }

    @Override
    public final void handleResumedEvent() {
        super.handleResumedEvent();
        // Matches the onSlide rule: the shadow goes on only when the caption is missing, and
        // otherwise the background is cleared.
        replyView.setBackgroundDrawable(this.isCaptionMissing() ?
                ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.ic_center_shadow) : null);
    }

    @Override
    public final void resume() {
        super.resume();
        // Resuming always leaves the sheet collapsed and the details background hidden, so a
        // partly open sheet never stays over running playback.
        if(this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        this.statusDetailsBackground.setVisibility(View.GONE);

    }

    @Override
    public final boolean isInteractive() {
        // Interactive while the sheet is in any state but collapsed, or while the media delegate
        // reports that it is interacting.
        return this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED || this.getPlaybackController().isInteracting();
    }
}

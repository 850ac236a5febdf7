/*
 * Drives one page of status playback over a root view: it sets up the footer and content sheets,
 * the caption and the touch handling, and hands playback to the controller from
 * getPlaybackController while logging and reporting through the item from getPlaybackState. create
 * must run before setInsets, hideControls, showControls, isInteractive or onBackPressed, because
 * those use the views and sheet behavior that create assigns. setActive and setInactive bracket a
 * visible period and drive the timers. start, pause and resume keep the started and paused flags
 * that the listeners and runnables read. The handler posts to the main looper.
 */
package com.lanvedor.statusplayback.content;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.AppProps;
import com.lanvedor.AppSessionManager;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.CircularProgressBar;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.MediaCaptionTextView;
import com.lanvedor.MediaFileStore;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.MessageStore;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.statusplayback.BaseStatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackFragment;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.statusplayback.StatusPlaybackState;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ElapsedTimer;
import com.lanvedor.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public abstract class StatusContentPage {
  public View rootView;
  /**
   * active makes setActive and setInactive return at once on a repeat call; exited is set only by
   * markExited.
   */
  public boolean active, exited;
  /**
   * started is set by start and cleared by destroy or ResetPlaybackRunnable, and pause and resume
   * do nothing while it is false; ResetPlaybackRunnable reads paused to skip finishing.
   */
  public boolean started, paused;
  TextView controlButton;
  View controlFrame, captionPadding, captionContainer;
  CircularProgressBar progressBar;
  MediaCaptionTextView caption;
  ViewGroup bottomSheet;
  BottomSheetBehavior bottomSheetBehavior;
  final StatusPlaybackProgressView progressView;
  /**
   * Holds a copy of the last insets given to setInsets, in this page's own Rect.
   */
  Rect insets = new Rect();
  protected final AppSessionManager appSessionManager;
  protected final AppProps appProps;
  protected final ChatStore3 chatStore;
  protected final NetworkState networkState;
  protected final LocationSharer locationSharer;
  protected final com.lanvedor.core.account.AccountInfo coreServices;
  public final MediaTaskRegistry mediaTaskRegistry;
  protected final MessageStore messageStore;
  protected final ChatCallHelper chatCallHelper;
  protected final MediaFileStore mediaFileStore;
  protected final MessageQueue messageQueue;
  protected final FieldStatsReporter statsReporter;
  protected final StatusPlaybackState playbackState;
  public final BaseStatusPlaybackFragment.StatusPlaybackListener listener;
  /**
   * Starts in setActive only when the item is played there, and stops in setInactive and onPause.
   */
  public final ElapsedTimer playbackTimer = new ElapsedTimer(true);
  /**
   * Starts in setActive only if the item allows navigation; setActiveTimerRunning can start or
   * stop it while the page is active.
   */
  public final ElapsedTimer activeTimer = new ElapsedTimer(true);
  /**
   * Measures time spent paused: pause starts it, and resume, or onPause while active, stops it.
   */
  final ElapsedTimer pauseTimer = new ElapsedTimer(true);
  /**
   * StatusTouchListener posts hideControlsRunnable here 500 ms after a finger goes down, and
   * showControls removes any pending post.
   */
  final Handler handler = new Handler(Looper.getMainLooper());
  final Runnable hideControlsRunnable = new HideUiRunnable(this);

  /**
   * Only stores references; caption, the sheets and their behavior stay null until create looks
   * them up.
   */
  public StatusContentPage(ToastPermissionHelper audioFocusHelper, ChatCallbacks chatCallbacks, AppSessionManager appSessionMgr, BackgroundExecutor bgExecutor, AppProps appProps, ChatStore3 chatStore3, NetworkState netState, LocationSharer locSharer, com.lanvedor.core.account.AccountInfo coreServices, MediaTaskRegistry mediaTaskRegistry, MessageStore messageStore, ChatCallHelper chatCallHelper, MediaFileStore mediaFileStore, MessageQueue messageQueue, FieldStatsReporter statsReporter, StatusPlaybackState state, View statusPlaybackPage, StatusPlaybackProgressView statusPlaybackProgressView, BaseStatusPlaybackFragment.StatusPlaybackListener listener) {
    this.mediaAudio = audioFocusHelper;
    this.statusTracker = chatCallbacks;
    this.appSessionManager = appSessionMgr;
    this.timeUtils = bgExecutor;
    this.appProps = appProps;
    this.chatStore = chatStore3;
    this.networkState = netState;
    this.locationSharer = locSharer;
    this.coreServices = coreServices;
    this.mediaTaskRegistry = mediaTaskRegistry;
    this.messageStore = messageStore;
    this.chatCallHelper = chatCallHelper;
    this.mediaFileStore = mediaFileStore;
    this.messageQueue = messageQueue;
    this.statsReporter = statsReporter;
    this.playbackState = state;
    this.rootView = statusPlaybackPage;
    this.listener = listener;
    this.progressView = statusPlaybackProgressView;
  }

  /**
   * Returns at once if already active. onActivating runs before the item's onActivated, and
   * tabIndex is passed through unchanged.
   */
  public final void setActive(int tabIndex) {
    if (this.active) {
      return;
    }
    this.active = true;
    // activeTimer starts only when canNavigate(true) returns true.
    if (getPlaybackState().canNavigate(true)) {
      this.activeTimer.start();
    }
    onActivating();
    getPlaybackState().recordView(tabIndex);
    Log.i("statusplayback/setactive " + getPlaybackState().describe());
    // Autoplay happens only for a playable item while neither the footer sheet nor the controller
    // is in use; otherwise the page becomes active but stays unstarted.
    if (getPlaybackState().isPlayable() && !isInteractive()) {
      start();
      this.playbackTimer.start();
    }
  }

  final View findView(int id) {
    return this.rootView
        .findViewById(id);
  }

  /**
   * Only the left, right and bottom insets are used. The value passed to setPeekHeight is the
   * footer peek dimension plus the bottom inset, e.g. 48 + 96 = 144 px.
   */
  public final void setInsets(Rect insetsRect) {
    this.insets.set(insetsRect);
    this.captionContainer.setPadding(insetsRect.left, 0, insetsRect.right, insetsRect.bottom);
    findView(R.id.extra_padding).setPadding(insetsRect.left, 0, insetsRect.right, insetsRect.bottom);
    this.bottomSheetBehavior.setPeekHeight(this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.status_footer_peek_height) + insetsRect.bottom);
    this.bottomSheet.setPadding(insetsRect.left, this.bottomSheet.getPaddingTop(), insetsRect.right, this.bottomSheet.getPaddingBottom());
    View listContainer = findView(R.id.list_container);
    // list_container may be absent from the layout, so it is padded only when found.
    if (listContainer != null) {
      listContainer.setPadding(insetsRect.left, 0, insetsRect.right, insetsRect.bottom);
    }
    getPlaybackController().applyInsets(insetsRect);
  }

  /**
   * True when the controller supports a caption but the item's label is null or empty.
   */
  final boolean isCaptionMissing() {
    return getPlaybackController().supportsCaption()
        && TextUtils.isEmpty(
        getPlaybackState().getLabel());
  }

  public abstract ContentItem getPlaybackState();

  public abstract BaseContentPage getPlaybackController();

  public final void onFocusChanged(boolean focused) {
    getPlaybackController().onFocusChanged(focused);
  }

  /**
   * Does nothing while the page is inactive, so this cannot start the timer outside an active
   * period.
   */
  public final void setActiveTimerRunning(boolean running) {
    if (this.active) {
      if (running) {
        this.activeTimer.start();
        return;
      }
      this.activeTimer.stop();
    }
  }

  /**
   * Returns at once if not active. Both timers stop before the item's onExit gets exitCause and
   * are reported after it; then playback pauses, the controller is deactivated and the controls
   * are shown again.
   */
  public final void setInactive(int exitCause) {
    if (!this.active) {
      return;
    }
    this.active = false;
    this.playbackTimer.stop();
    this.activeTimer.stop();
    getPlaybackState().onExit(exitCause);
    this.playbackTimer.report();
    this.activeTimer.report();
    pause();
    getPlaybackController().onDeactivated();
    showControls();
  }

  /**
   * Looks up the views from rootView, installs the footer and content sheet behaviors, adds the
   * controller's content view, sets the caption text, and wires touch and click listeners that
   * share one down point and timestamp.
   */
  public void create() {
    Log.i("statusplayback/create page " + getPlaybackState().describe());
    this.controlButton = ((TextView) findView(R.id.control_btn));
    this.controlFrame = findView(R.id.control_frame);
    this.caption = ((MediaCaptionTextView) findView(R.id.caption));
    this.captionContainer = findView(R.id.caption_container);
    this.captionPadding = findView(R.id.caption_padding);
    this.bottomSheet = ((ViewGroup) findView(R.id.bottom_sheet));
    // The caption takes no clicks itself, so taps on it reach the click target, and its read-more
    // link goes to ReadMoreClickHandler.
    this.caption.setOnClickListener(null);
    this.caption.setClickable(false);
    this.caption.setReadMoreClickListener(new ReadMoreClickHandler(this));
    this.bottomSheetBehavior = new BottomSheetBehavior() {
      boolean laidOut;
      float downY;

      public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        this.laidOut = true;
        return super.onLayoutChild(parent, child, layoutDirection);
      }

      public final boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // Until the first layout, touches on a shown sheet are never intercepted.
        if ((!this.laidOut) && (child.isShown())) {
          return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(parent, child, event);
        switch (event.getActionMasked()) {
          default:
            break;
          case MotionEvent.ACTION_DOWN:
            // The down position is kept so that later moves can tell a downward drag.
            this.downY = event.getY();
            break;
          case MotionEvent.ACTION_MOVE:
            // a downward drag while collapsed is not taken by the sheet
            if ((this.downY < event.getY()) && (getState() == BottomSheetBehavior.STATE_COLLAPSED)) {
              intercepted = false;
            }
            break;
        }
        // Gestures with two or more pointers are never intercepted, even when the base behavior
        // would take them.
        boolean claimed = intercepted;
        if (intercepted) {
          claimed = intercepted;
          if (event.getPointerCount() >= 2) {
            claimed = false;
          }
        }
        return claimed;
      }
    };
    ((CoordinatorLayout.LayoutParams) this.bottomSheet.getLayoutParams()).setBehavior(this.bottomSheetBehavior);
    final View contentSheet = findView(R.id.content_sheet);
    // After each layout the content sheet is moved by minus its own top, so its top sits at 0
    // whatever position the behavior computed.
    BottomSheetBehavior contentSheetBehavior = new BottomSheetBehavior() {
      public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        super.onLayoutChild(parent, child, layoutDirection);
        ViewCompat.offsetTopAndBottom(child, -child.getTop());
        return true;
      }

      public final boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // While the footer is expanded the content sheet takes no touches, so the two sheets never
        // drag together.
        if (StatusContentPage.this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
          return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(parent, child, event);
        if ((intercepted) && (event.getPointerCount() >= 2)) {
          intercepted = false;
        }
        return intercepted;
      }

      // Touches are refused while the footer is expanded, matching the interception rule above.
      public final boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        if (StatusContentPage.this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
          return false;
        }
        return super.onTouchEvent(parent, child, event);
      }
    };
    ((CoordinatorLayout.LayoutParams) contentSheet.getLayoutParams()).setBehavior(contentSheetBehavior);
    contentSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      private boolean hasSlid;

      public final void onSlide(View sheet, float slideOffset) {
        // Controls show only above 0.95 of the slide and are hidden below it, without touching the
        // caption or system bars.
        if (slideOffset > 0.95F) {
          StatusContentPage.this.showControls();
        } else {
          StatusContentPage.this.hideControls(false, false);
        }
        // Below half the alpha is twice the offset, then it stays at 1; for example, an offset of
        // 0.3 gives 0.6.
        contentSheet.setAlpha(slideOffset < 0.5F ? 2.0F * slideOffset : 1.0F);
        StatusPlaybackFragment.PlaybackHost host = StatusContentPage.this.listener.getPlaybackHost();
        if (host != null) {
          host.onSheetSlide(slideOffset);
        }
        // onSheetSlideStarted fires once until the expanded state clears hasSlid.
        if (!this.hasSlid) {
          StatusContentPage.this.getPlaybackController().onSheetSlideStarted();
          this.hasSlid = true;
        }
      }

      public final void onStateChanged(View sheet, int newState) {
        // The collapsed state exits through the host with code 1. A null host is skipped.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
          Log.i("statusplaybackfragment/playback exited");
          StatusPlaybackFragment.PlaybackHost host = StatusContentPage.this.listener.getPlaybackHost();
          if (host != null) {
            host.exit(1);
          }
        }
        // Execution continues only when the new state is expanded and the footer's is not.
        while ((newState != BottomSheetBehavior.STATE_EXPANDED) || (StatusContentPage.this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
          return;
        }
        this.hasSlid = false;
        StatusContentPage.this.resume();
      }
    });
    this.progressBar = ((CircularProgressBar) findView(R.id.progress_bar));
    // Progress is given on a 0 to 100 scale.
    this.progressBar.setMax(100);
    ((ViewGroup) findView(R.id.content)).addView(getPlaybackController().getContentView());
    // Controllers that hide the caption get null text; otherwise the label is used, falling back
    // to the link only when the label is null, so an empty label is kept.
    String captionText;
    if (getPlaybackController().hidesCaption()) {
      captionText = null;
    } else {
      captionText = getPlaybackState().getLabel();
      if (captionText == null) {
        captionText = getPlaybackState().getLink();
      }
    }
    this.caption.setCaptionText(captionText);
    // The padding copies the caption's visibility after the text is set.
    this.captionPadding.setVisibility(this.caption.getVisibility());

    // The touch listener on click_handler writes the down point and time that the click listener
    // on the controller's click target reads; click_handler's width also sets the back-tap zone.
    final View clickHandler = findView(R.id.click_handler);
    final PointF clickPoint = new PointF();
    final AtomicLong actionDownTimestamp = new AtomicLong();
    clickHandler.setOnTouchListener(new StatusTouchListener(this, clickPoint, actionDownTimestamp));
    getPlaybackController().getClickTarget()
        .setOnClickListener(new StatusClickListener(this, actionDownTimestamp, clickPoint, clickHandler));
  }

  /**
   * Empty hook that setActive calls after setting the flag and timer and before the item records
   * the view.
   */
  void onActivating() {

  }

  public void refresh() {

  }

  /** Hook for the own-status page, which pauses and opens its viewers sheet; the tree names no caller. */
  public void onDeactivated() {
  }

  public void handleResumedEvent() {
    getPlaybackController().onResumed();
  }

  /**
   * An unplayable item is refused with a warning. Otherwise the flags are set before the
   * controller starts, so later pause and resume calls take effect.
   */
  public void start() {
    if (!getPlaybackState().isPlayable()) {
      Log.w("statusplayback/start not possible " + getPlaybackState().describe());
      return;
    }
    Log.i("statusplayback/start " + getPlaybackState().describe());
    this.started = true;
    this.paused = false;
    getPlaybackController().start();
    showControls();
  }

  /**
   * Does nothing before start; unlike resume, it leaves the controls as they are.
   */
  public final void pause() {
    if (!this.started) {
      return;
    }
    this.paused = true;
    getPlaybackController().pause();
    this.pauseTimer.start();
    Log.i("statusplayback/pause " + getPlaybackState().describe());
  }

  /**
   * Does nothing before start; the call to showControls also cancels any pending hide.
   */
  public void resume() {
    if (!this.started) {
      return;
    }
    this.paused = false;
    getPlaybackController().resume();
    this.pauseTimer.stop();
    Log.i("statusplayback/resume " + getPlaybackState().describe());
    showControls();
  }

  /**
   * Returns true when this page handles the press: first by collapsing an expanded footer, then by
   * collapsing an expanded caption and resuming; otherwise the controller decides.
   */
  public boolean onBackPressed() {
    // an expanded footer sheet is collapsed first
    if (this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      return true;
    }
    if (this.caption.expanded) {
      resume();
      this.caption.setExpanded(false);
      this.captionPadding.setVisibility(this.caption.getVisibility());
      return true;
    }
    return getPlaybackController().onBackPressed();
  }

  /**
   * destroyed is set first, and the item gets the exit code only if the page is still active; then
   * the flags are cleared and the controller is stopped and destroyed.
   */
  public void destroy(final int powerStateAtDestroy) {
    Log.i("statusplayback/destroy page " + getPlaybackState().describe());
    this.destroyed = true;
    if (this.active) {
      getPlaybackState().onExit(powerStateAtDestroy);
    }
    Log.i("statusplayback/stop " + getPlaybackState().describe());
    this.started = false;
    this.paused = false;
    getPlaybackController().stop();
    showControls();
    getPlaybackController().destroy();
  }

  /**
   * Stops playbackTimer and pauseTimer but not activeTimer, and leaves started and paused
   * unchanged.
   */
  public final void onPause() {
    Log.i("statusplayback/onPause");
    getPlaybackController().onPause();
    if (this.active) {
      this.playbackTimer.stop();
      this.pauseTimer.stop();
    }
  }

  /**
   * True while the footer is not collapsed or the controller reports interaction. Autoplay, touches
   * and taps are skipped then.
   */
  public boolean isInteractive() {
    return (this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) || (getPlaybackController().isInteracting());
  }

  /**
   * exited is set before the listener is called, so the listener sees the flag already set.
   */
  void markExited() {
    this.exited = true;
    this.listener.onExited();
  }

  /**
   * Returns early only when the footer and the caption container are both invisible. hideCaption
   * fades the caption container, hideSystemUi hides the system bars and the caption padding, a
   * visible footer is faded, and then the listener is told.
   */
  public final void hideControls(boolean hideCaption, boolean hideSystemUi) {
    if (this.bottomSheet.getVisibility() == View.INVISIBLE) {
      if (this.captionContainer.getVisibility() == View.INVISIBLE) {
        return;
      }
    }
    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
    fadeOut.setDuration(300L);
    if (hideCaption) {
      this.captionContainer.startAnimation(fadeOut);
      this.captionContainer.setVisibility(View.INVISIBLE);
    }
    if (hideSystemUi) {
      // full screen layout with status and navigation bars hidden
      this.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
      if (this.captionPadding.getVisibility() == View.VISIBLE) {
        this.captionPadding.startAnimation(fadeOut);
        this.captionPadding.setVisibility(View.INVISIBLE);
      }
    }
    if (this.bottomSheet.getVisibility() == View.VISIBLE) {
      this.bottomSheet.startAnimation(fadeOut);
      this.bottomSheet.setVisibility(View.INVISIBLE);
    }
    this.listener.onControlsHidden();
  }

  /**
   * Cancels any pending hide first, even when it then returns because the footer is already
   * visible. Otherwise it fades in the caption container, the padding if the caption shows, and
   * the footer, and then shows the system bars again.
   */
  public final void showControls() {
    this.handler.removeCallbacks(this.hideControlsRunnable);
    if (this.bottomSheet.getVisibility() == View.VISIBLE) {
      return;
    }
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setDuration(300L);
    if (this.captionContainer.getVisibility() != View.VISIBLE) {
      this.captionContainer.startAnimation(fadeIn);
      this.captionContainer.setVisibility(View.VISIBLE);
    }
    if ((this.caption.getVisibility() == View.VISIBLE) && (this.captionPadding.getVisibility() != View.VISIBLE)) {
      this.captionPadding.startAnimation(fadeIn);
      this.captionPadding.setVisibility(View.VISIBLE);
    }
    if (this.bottomSheet.getVisibility() == View.INVISIBLE) {
      this.bottomSheet.startAnimation(fadeIn);
      this.bottomSheet.setVisibility(View.VISIBLE);
    }
    this.listener.onControlsShown();
    // full screen layout with system bars shown
    this.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  protected final ToastPermissionHelper mediaAudio;
  protected final ChatCallbacks statusTracker;
  protected final BackgroundExecutor timeUtils;
  protected final com.lanvedor.core.SystemServices systemServices = com.lanvedor.core.SystemServices.getInstance();
  /** Set once destroy has run; the page's late updates are dropped then. */
  public boolean destroyed;
}

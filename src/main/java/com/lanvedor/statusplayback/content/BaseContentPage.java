package com.lanvedor.statusplayback.content;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.R;
import com.lanvedor.core.AppConfig;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;

/**
 * What one page shows (a picture, a video, a text): the page hands it start, pause, resume and
 * stop, and it tells the page, through finish, when its status has played.
 */
public abstract class BaseContentPage {
    final ChatCallbacks chatCallbacks;
    final NetworkState networkState;
    final AppConfig appConfig;
    final com.lanvedor.core.account.AccountInfo accountInfo;
    final MediaTaskRegistry mediaTaskRegistry;
    final StatusContentPage page;
    private boolean created;
    private boolean loaded;

    BaseContentPage(ChatCallbacks chatCallbacks, NetworkState networkState, AppConfig appConfig, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page) {
        this.chatCallbacks = chatCallbacks;
        this.networkState = networkState;
        this.appConfig = appConfig;
        this.accountInfo = accountInfo;
        this.mediaTaskRegistry = mediaTaskRegistry;
        this.page = page;
    }

    final Context getContext() {
        return this.page.rootView.getContext();
    }

    /** The content's view, created the first time it is asked for; its media loads through update. */
    final View getContentView() {
        if (!this.created) {
            this.created = true;
            onCreated();
            update();
        }
        return getView();
    }

    /** The view whose taps move between statuses. */
    final View getClickTarget() {
        return this.page.rootView.findViewById(R.id.click_handler);
    }

    final void setProgressProvider(StatusPlaybackProgressView.ProgressProvider provider) {
        this.page.progressView.setProgressProvider(provider);
    }

    final void showContent() {
        getView().setVisibility(View.VISIBLE);
    }

    /** The status has played to its end: the page moves on unless the user holds it. */
    final void finish() {
        if (this.page.started) {
            this.page.handler.post(new ResetPlaybackRunnable(this.page));
        }
    }

    final boolean handleTap(float x, float y) {
        return onTap(x, y);
    }

    void applyInsets(Rect insets) {
    }

    boolean supportsCaption() {
        return true;
    }

    boolean hidesCaption() {
        return false;
    }

    void onFocusChanged(boolean focused) {
    }

    void onDeactivated() {
        onHidden();
    }

    void onSheetSlideStarted() {
    }

    void onResumed() {
    }

    /** Loads the media once it can be shown: when the page is made, or when its download has ended. */
    void update() {
        if (!this.loaded && canDisplay(this.mediaTaskRegistry)) {
            this.loaded = true;
            loadMedia();
            onPrepared();
        }
    }

    void pause() {
        pauseTimers();
    }

    void resume() {
        resumeTimers();
    }

    boolean onBackPressed() {
        return false;
    }

    void onPause() {
        onBackgrounded();
    }

    void destroy() {
        onDetach();
        onReleased();
        onDestroyed();
    }

    boolean isInteracting() {
        return false;
    }

    long getCurrentPosition() {
        return 0L;
    }

    public boolean onTap(float x, float y) {
        return false;
    }

    /** Mutes or unmutes the content's sound; content without sound ignores it. */
    public void setAudioMuted(boolean muted) {
    }

    /** Hooks of the content's life; a page that has nothing to do at one leaves it empty. */
    void onCreated() {
    }

    void onPrepared() {
    }

    void onHidden() {
    }

    void onBackgrounded() {
    }

    void onDetach() {
    }

    void onReleased() {
    }

    void onDestroyed() {
    }

    abstract boolean canDisplay(MediaTaskRegistry mediaTaskRegistry);

    abstract void start();

    abstract void stop();

    abstract void pauseTimers();

    abstract void resumeTimers();

    abstract long getDuration();

    abstract void loadMedia();

    abstract View getView();
}

/*
 * Runs a status page on a PlaybackTimer instead of a decoder. start() rewinds and runs the timer,
 * then sets a progress provider that turns the timer's position into a 0 to 100 value and calls
 * finish() once it reaches 100, then calls showContent(). stop() and pauseTimers() both hold the
 * timer, and resumeTimers() carries on from the held position. canDisplay defers to
 * StatusPlaybackUtils for the message. A subclass can pass its own view through the second
 * constructor and fill it in loadMedia, which does nothing here.
 */
package com.lanvedor.statusplayback.content;

import android.view.View;

import com.lanvedor.AppProps;
import com.lanvedor.AppServices;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.core.AppConfig;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.statusplayback.StatusPlaybackUtils;

/**
 * A status of a kind the pages have no view for: an empty page, which plays only when its media is
 * there, for the time of a picture.
 */
class DefaultContentRenderer extends BaseContentPage {
    /**
     * Fixed length of every page of this kind; the timer is built with it and getDuration reports
     * it back through the timer.
     */
    static final long DURATION_MS = 4500L;
    final ProtocolMessage message;
    private final View view;
    final PlaybackTimer timer = new PlaybackTimer(DURATION_MS);

    DefaultContentRenderer(AppServices appServices, ChatCallbacks chatCallbacks, AppProps appProps, NetworkState networkState, AppConfig appConfig, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page, ProtocolMessage message) {
        super(chatCallbacks, networkState, appConfig, accountInfo, mediaTaskRegistry, page);
        this.message = message;
        // The first constructor's page has nothing to show but a blank View made on the base
        // page's context.
        this.view = new View(getContext());
    }

    /** A timed page that shows the given view. */
    DefaultContentRenderer(ChatCallbacks chatCallbacks, NetworkState networkState, AppConfig appConfig, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page, ProtocolMessage message, View view) {
        super(chatCallbacks, networkState, appConfig, accountInfo, mediaTaskRegistry, page);
        this.message = message;
        this.view = view;
    }

    @Override
    boolean canDisplay(MediaTaskRegistry mediaTaskRegistry) {
        return StatusPlaybackUtils.canDisplay(mediaTaskRegistry, this.message);
    }

    @Override
    void start() {
        // Rewinding before start() makes a page that is shown again count from zero, even if it
        // was paused part-way last time.
        this.timer.seekTo(0);
        this.timer.start();
        setProgressProvider(() -> {
            // Example: at 2250 ms of 4500, 2250 * 100 / 4500 gives 50.0. getPosition already
            // clamps to duration, and Math.min keeps the value at 100 at most as well.
            float progress = Math.min(100.0f, this.timer.getPosition() * 100.0f / this.timer.duration);
            if (progress >= 100.0f) {
                finish();
            }
            return progress;
        });
        showContent();
    }

    @Override
    void stop() {
        // Pausing keeps the reached position, so a stopped page does not lose its place; only
        // start() rewinds it.
        this.timer.pause();
    }

    @Override
    void pauseTimers() {
        this.timer.pause();
    }

    @Override
    void resumeTimers() {
        // start() does nothing on a running timer, so a second resume does not move its start
        // point.
        this.timer.start();
    }

    @Override
    long getDuration() {
        return this.timer.duration;
    }

    /**
     * Empty on purpose for the plain page; TextContentRenderer overrides it to set its text.
     */
    @Override
    void loadMedia() {
    }

    @Override
    View getView() {
        return this.view;
    }
}

/*
 * Shows the voice-note lock tooltip for the first four runs, stored as a count in shared
 * preferences. Its position is computed from dimension resources, the record button's size and the
 * screen size class, then mirrored for layout direction. Each time the tip is shown, the count
 * goes up by one.
 */
package com.lanvedor;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lanvedor.R;
import com.lanvedor.core.AppPreferences;

final class LockTipRunnable implements Runnable {

    private final VoiceRecordingController.LockTipPresenter presenter;

    LockTipRunnable(VoiceRecordingController.LockTipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VoiceRecordingController.LockTipPresenter presenter = this.presenter;
        SharedPreferences sharedPreferences = presenter.controller.appPreferences.sharedPreferences;
        // The count starts at 0 when unset. Stored counts 0 to 3 show the tip and store 1 to 4. A
        // stored 4 or more skips everything, so the tip appears at most four times per stored
        // counter.
        int showCount = sharedPreferences.getInt("voice_note_lock_tip_show_count", 0);
        if (showCount < 4) {
            int marginWa = presenter.controller.container.getResources().getDimensionPixelSize(R.dimen.voice_note_tip_default_bottom_margin);
            Resources resources = presenter.controller.container.getResources();
            boolean isSmallScreen;
            int bottomMargin;
            float translationY;
            float translationX;
            // 15 is the screen layout size mask and 1 the small size class, so only small screens
            // take the compact layout.
            if ((resources.getConfiguration().screenLayout & 15) == 1) {
                isSmallScreen = true;
            } else {
                isSmallScreen = false;
            }
            // On small screens the tip sits above the default margin and is pushed left by the
            // record button's width plus an end margin. The first argument to showTooltip is a
            // drawable resource, not a margin.
            if (isSmallScreen) {
                int tooltipTranslationY = resources.getDimensionPixelSize(R.dimen.voice_note_lock_tip_translation_y_small_screens);
                bottomMargin = R.drawable.tooltip_ptt_small;
                translationY = marginWa - tooltipTranslationY;
                translationX = (-presenter.controller.recordButton.getWidth()) - resources.getDimensionPixelSize(R.dimen.voice_note_lock_tip_end_margin_small_screens);
            } else {
                // On other screens the tip is raised by the button's expanded height plus a bottom
                // margin, and its X offset comes from a single dimension.
                int tooltipBottomMargin = resources.getDimensionPixelSize(R.dimen.voice_note_lock_tip_bottom_margin);
                bottomMargin = R.drawable.tooltip_ptt;
                translationY = marginWa - presenter.controller.recordButton.getExpandedHeightPx() - tooltipBottomMargin;
                translationX = resources.getDimensionPixelSize(R.dimen.voice_note_lock_tip_translation_x);
            }
            // The X offset is passed as computed in right-to-left layouts and negated otherwise. A
            // translation_x of 20 px becomes -20 in a left-to-right layout.
            presenter.controller.showTooltip(bottomMargin, R.string.audio_note_lock_tip, translationY, presenter.controller.localeInfo.isRtl() ? translationX : -translationX);
            AppPreferences appPreferences = presenter.controller.appPreferences;
            int showCount2 = showCount + 1;
            // A negative stored count still passes the show check. For example, -5 gives a new
            // count of -4, which throws IllegalArgumentException and is never written.
            if (showCount2 >= 0) {
                appPreferences.edit().putInt("voice_note_lock_tip_show_count", showCount2).apply();
                return;
            }
            throw new IllegalArgumentException("Show count must be greater than or equal to 0");
        }
    }
}

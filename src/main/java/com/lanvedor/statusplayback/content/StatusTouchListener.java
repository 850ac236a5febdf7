/*
 * Handles single-finger touches on the page while it is not interactive. On down it records the
 * point and time, pauses playback, and schedules the controls to hide after 500 ms. On up it
 * resumes and fires the click that StatusClickListener reads through the shared point and time. A
 * cancel resumes and shows the controls, and the touch is never consumed.
 */
package com.lanvedor.statusplayback.content;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

final class StatusTouchListener implements View.OnTouchListener {
  private final StatusContentPage page;
  private final PointF downPoint;
  private final AtomicLong downTime;

  StatusTouchListener(StatusContentPage StatusContentPage, PointF down_point, AtomicLong down_time) {
    this.page = StatusContentPage;
    this.downPoint = down_point;
    this.downTime = down_time;
  }

  public final boolean onTouch(View paramView, MotionEvent motionEvent) {
    if (!this.page.isInteractive()) {
      if (motionEvent.getPointerCount() == 1) {
        // Action codes 0 and 1 are ACTION_DOWN and ACTION_UP; events with more than one pointer
        // skip this switch.
        switch (motionEvent.getAction()) {
          default:
            break;
          case 1:
            this.downPoint.set(motionEvent.getX(), motionEvent.getY());
            this.page.resume();
            paramView
                .performClick();
            break;
          case 0: {
            this.downPoint.set(motionEvent.getX(), motionEvent.getY());
            this.downTime.set(SystemClock.elapsedRealtime());
            this.page.pause();
            this.page.getPlaybackState().onPause();
            // controls are hidden if the finger stays down
            this.page.handler.removeCallbacks(this.page.hideControlsRunnable);
            this.page.handler.postDelayed(this.page.hideControlsRunnable, 500L);
            break;
          }
        }
      }
      // Action 3 is ACTION_CANCEL, which can arrive with any number of pointers; it undoes the
      // pause from the down event.
      if (motionEvent.getAction() == 3) {
        this.page.resume();
        this.page.showControls();
      }
    }
    return false;
  }
}

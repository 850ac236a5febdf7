/*
 * Decides what a tap on the controller's click target does, reading the down point and time that
 * StatusTouchListener recorded. A slow release only resumes, and a tap at or below an expandable
 * caption toggles it. Any other tap collapses an expanded caption, or else is offered to the
 * controller and then used to move back or forward. Each path that goes past the early returns
 * ends by showing the controls.
 */
package com.lanvedor.statusplayback.content;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

final class StatusClickListener implements View.OnClickListener {
  private final StatusContentPage page;
  private final AtomicLong downTime;
  private final PointF downPoint;
  private final View anchorView;

  StatusClickListener(StatusContentPage StatusContentPage, AtomicLong down_time, PointF down_point, View anchor_view) {
    this.page = StatusContentPage;
    this.downTime = down_time;
    this.downPoint = down_point;
    this.anchorView = anchor_view;
  }


  public final void onClick(View ignore) {
    // Taps do nothing while the footer sheet is not collapsed or the controller reports
    // interaction.
    if (this.page.isInteractive() ) {
      return;
    }
    // a long press only resumes playback
    if (SystemClock.elapsedRealtime() - this.downTime.get() > 300L) {
      this.page.resume();
      return;
    }
    // Only a tap at or below the caption container's top toggles the caption; expanding pauses
    // playback and collapsing resumes it, and the padding then copies the caption's visibility.
    if ((this.page.caption.expandable) && (this.downPoint.y >= this.page.captionContainer.getTop()) ) {
      if (this.page.caption.expanded) {
        this.page.resume();
        this.page.caption.setExpanded(false);
      } else {
        this.page.pause();
        this.page.caption.setExpanded(true);
      }
      this.page.captionPadding.setVisibility(this.page.caption.getVisibility());
    } else if (this.page.caption.expanded) {
      this.page.resume();
      this.page.caption.setExpanded(false);
      this.page.captionPadding.setVisibility(this.page.caption.getVisibility());
    } else if (!this.page.getPlaybackController().handleTap(this.downPoint.x, this.downPoint.y)) {
      // taps outside the left sixth of the view go forward
      boolean forward = this.downPoint.x > this.anchorView.getWidth() / 6;
      // Forward passes leave code 9 and enter code 5, back passes 8 and 4; for example, with a
      // 1080 px wide view, x = 200 is past 180 and goes forward. If the listener refuses to move,
      // playback resumes instead.
      int leaveCode = forward ? 9 : 8;
      int enterCode = forward ? 5 : 4;
      if (this.page.listener.navigate(forward, leaveCode, enterCode)) {
        this.page.setInactive(leaveCode);
      } else {
        this.page.resume();
      }
    }
    this.page.showControls();
  }
}

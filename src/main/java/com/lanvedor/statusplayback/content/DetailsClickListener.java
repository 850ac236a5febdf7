/*
 * Click handler that collapses the owning StatusContentView's bottom sheet (4 is
 * BottomSheetBehavior.STATE_COLLAPSED). The sheet callback then hides the details background and
 * resumes playback if it was paused.
 */
package com.lanvedor.statusplayback.content;

import android.view.View;

final class DetailsClickListener implements View.OnClickListener {
  private final StatusContentView contentView;

  DetailsClickListener(StatusContentView contentView) {
    this.contentView = contentView;
  }

  @Override
  public final void onClick(View view) {
    this.contentView.bottomSheetBehavior.setState(4);
  }
}

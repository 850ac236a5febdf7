/*
 * Expands the owner's bottom sheet (3 is BottomSheetBehavior.STATE_EXPANDED). onDeactivated posts
 * it 300 ms after pausing, and the sheet callback pauses on any non-collapsed state.
 */
package com.lanvedor.statusplayback.content;

final class ResumePlaybackRunnable implements Runnable {
  private final StatusContentView contentView;

  ResumePlaybackRunnable(StatusContentView contentView) {
    this.contentView = contentView;
  }

  @Override
  public final void run() {
    contentView.bottomSheetBehavior.setState(3);
  }
}

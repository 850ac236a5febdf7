/*
 * Handles a tap on the caption's read-more link by expanding the caption, pausing playback and
 * bringing the controls back; it always returns true.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.ReadMoreTextView;

final class ReadMoreClickHandler implements ReadMoreTextView.ReadMoreClickListener {
  private final StatusContentPage page;

  ReadMoreClickHandler(StatusContentPage StatusContentPage) {
    this.page = StatusContentPage;
  }

  @Override
  public final boolean onReadMoreClick() {
    this.page.caption.setExpanded(true);
    this.page.pause();
    this.page.showControls();
    return true;
  }
}

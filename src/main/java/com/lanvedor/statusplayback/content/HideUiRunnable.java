/*
 * Posted by the page's main-thread handler to fade out the footer and hide the system bars,
 * leaving the caption container visible.
 */
package com.lanvedor.statusplayback.content;

final class HideUiRunnable
    implements Runnable {
  private final StatusContentPage page;

  HideUiRunnable(StatusContentPage StatusContentPage) {
    this.page = StatusContentPage;
  }

  @Override
  public final void run() {
    this.page.hideControls(false, true);
  }
}

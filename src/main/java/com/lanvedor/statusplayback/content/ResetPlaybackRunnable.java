/*
 * Ends playback for the page only when it is not paused, clearing the started flag and telling the
 * listener that playback finished.
 */
package com.lanvedor.statusplayback.content;

final class ResetPlaybackRunnable
    implements Runnable
{
  private final StatusContentPage page;

  ResetPlaybackRunnable(StatusContentPage StatusContentPage)
  {
    this.page = StatusContentPage;
  }

  public final void run()
  {
    if (!this.page.paused)
    {
      this.page.started = false;
      this.page.listener.onPlaybackFinished();
    }
  }
}

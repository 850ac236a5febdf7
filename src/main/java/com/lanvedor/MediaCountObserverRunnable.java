/*
 * Refreshes the media list's two cached counts from its cursors, then refreshes the pager adapter.
 * Nothing changes unless both cursors are set, so the counts are never half updated.
 */
package com.lanvedor;

final class MediaCountObserverRunnable implements Runnable {
    private final MediaView.MediaList.CountObserver observer;

    MediaCountObserverRunnable(MediaView.MediaList.CountObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        MediaView.MediaList.CountObserver observer = this.observer;
        if (observer.mediaList.cursor != null && observer.mediaList.otherCursor != null) {
            observer.mediaList.count = observer.mediaList.cursor.getCount();
            observer.mediaList.otherCount = observer.mediaList.otherCursor.getCount();
            observer.mediaList.mediaView.pagerAdapter.refresh();
        }
    }
}

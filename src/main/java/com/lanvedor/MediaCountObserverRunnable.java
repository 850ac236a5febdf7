package com.lanvedor;

final class MediaCountObserverRunnable implements Runnable {
    private final MediaView$MediaList$1 observer;

    MediaCountObserverRunnable(MediaView$MediaList$1 observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        MediaView$MediaList$1 observer = this.observer;
        // Counts refresh only when both cursors exist. If either is null, the counts and pager
        // stay unchanged.
        if (observer.this$1.cursor != null && observer.this$1.otherCursor != null) {
            observer.this$1.count = observer.this$1.cursor.getCount();
            observer.this$1.otherCount = observer.this$1.otherCursor.getCount();
            observer.this$1.this$0.pagerAdapter.refresh();
        }
    }
}

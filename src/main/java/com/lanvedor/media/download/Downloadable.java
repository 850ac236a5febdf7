/*
 * Contract for a cancellable download whose single callback can be read and replaced.
 */
package com.lanvedor.media.download;

public abstract interface Downloadable {
    public void cancel();

    public DownloadCallback getListener();

    public void setListener(DownloadCallback listener);
}

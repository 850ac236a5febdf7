package com.lanvedor;

import android.text.TextUtils;

/**
 * The preview of a link that a typed text carries: the page's title, its description (caption),
 * its address, a thumbnail and whether it shows a video.
 */
public final class LinkPreview {
    public String url;
    public String title;
    public String caption;
    public byte[] thumbnail;
    public boolean isVideo;

    /** A preview is worth sending once it names its page. */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}

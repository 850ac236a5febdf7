package com.lanvedor.gif_search.callback;

import com.lanvedor.gif_search.GifResult;

/** Told of the GIF the user tapped in a GIF picker page. */
public interface GifSearchCallback {
    void onGifSelected(GifResult gif);
}

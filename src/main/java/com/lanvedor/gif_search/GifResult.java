package com.lanvedor.gif_search;

/**
 * One GIF a provider returned: its id, the GIF's address and its preview's, and its size.
 */
public final class GifResult {
    public final String id;
    public final String url;
    public final String previewUrl;
    public final int width;
    public final int height;

    public GifResult(String id, String url, String previewUrl, int width, int height) {
        this.id = id;
        this.url = url;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
    }
}

package com.lanvedor.gif_search;

import java.io.Serializable;

/** A GIF kept in the GIF cache: the address it came from and the file it is in. */
public final class GifCacheItemSerializable implements Serializable {
    private final String url;
    private final String filePath;

    public GifCacheItemSerializable(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}

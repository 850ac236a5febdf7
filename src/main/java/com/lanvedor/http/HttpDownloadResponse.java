package com.lanvedor.http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** An open response to a media download request: its headers, sizes and body. */
public final class HttpDownloadResponse implements Closeable {
    private final HttpURLConnection connection;
    private final long offset;

    HttpDownloadResponse(HttpURLConnection connection, long offset) {
        this.connection = connection;
        this.offset = offset;
    }

    /** The whole file's size: the total of a partial answer's Content-Range, else the body's length. */
    public long getTotalSize() {
        String range = connection.getHeaderField("Content-Range");
        if (range != null && range.indexOf('/') > 0) {
            return Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
        }
        return offset + connection.getContentLengthLong();
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    /** The address that answered (after redirects). */
    public URL getUrl() {
        return connection.getURL();
    }

    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}

package com.lanvedor.http;

/**
 * The app's HTTP client; the media downloads are given it.
 */
public final class HttpClient {
    public static final HttpClient INSTANCE = new HttpClient();

    /** What a media job's request goes over: plain HTTP to the media host. */
    public String getConnectionInfo() {
        return "http/1.1";
    }
}

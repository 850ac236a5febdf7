package com.lanvedor.http;

/**
 * The app's HTTP client; the media downloads are given it.
 */
public final class HttpClient {
    public static final HttpClient INSTANCE = new HttpClient();
}

package com.lanvedor.routing;

/** One media host to try a request on. */
public final class RequestParams {
    public final String host;
    public final int port;

    public RequestParams(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String baseUrl() {
        return "http://" + host + ":" + port;
    }
}

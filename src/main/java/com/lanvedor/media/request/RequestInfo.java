package com.lanvedor.media.request;

/** What a media job's request went over. */
public final class RequestInfo {
    public String connectionInfo;
}

package com.lanvedor.routing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The media hosts a request is tried on, in order: each once. next() gives the next host (null
 * for an entry that names none) and hasNext() stays true until next() was asked past the last one.
 */
public final class RequestRouter {
    private final List<RequestParams> hosts = new ArrayList<>();
    private int index;
    private boolean exhausted;
    public int failures;
    public int lastStatus;

    /** The hosts from a setting: names separated by commas, all on the given port. */
    public RequestRouter(String hostList, int port) {
        if (!TextUtils.isEmpty(hostList)) {
            for (String host : hostList.split(",")) {
                hosts.add(TextUtils.isEmpty(host.trim()) || port <= 0 ? null : new RequestParams(host.trim(), port));
            }
        }
    }

    public RequestParams next() {
        if (index < hosts.size()) {
            return hosts.get(index++);
        }
        exhausted = true;
        return null;
    }

    public boolean hasNext() {
        return !exhausted && !hosts.isEmpty();
    }

    public void onFailure(boolean retryable, int statusCode) {
        failures++;
        lastStatus = statusCode;
    }
}

/*
 * Answers the web client's feature query. It collects the names of the features AppProps reports
 * as on, in a fixed order, sends them as the result for code 171, then acknowledges the request.
 */
package com.lanvedor;

import com.lanvedor.protocol.query.FeatureQuery;

import java.util.ArrayList;
import java.util.List;

/** Which of the web features are on (code 171): primary, secondary, extended. */
final class FeatureQueryTask implements Runnable {
    final WebClientMessageHandler owner;
    final FeatureQuery query;
    final String from;
    final String id;

    FeatureQueryTask(WebClientMessageHandler owner, FeatureQuery query, String from, String id) {
        this.owner = owner;
        this.query = query;
        this.from = from;
        this.id = id;
    }

    @Override
    public void run() {
        // The order is primary, secondary, extended. With the first and last on, the list is
        // ["primary", "extended"]; with none on, an empty list is still sent.
        List<String> features = new ArrayList<>();
        if (AppProps.isPrimaryFeatureEnabled()) {
            features.add("primary");
        }
        if (AppProps.isSecondaryFeatureEnabled()) {
            features.add("secondary");
        }
        if (AppProps.isExtendedFeatureEnabled()) {
            features.add("extended");
        }
        owner.messagingClient.sendQueryResult(id, features, 171);
        owner.ackSender.sendAck(id, from, "web");
    }
}

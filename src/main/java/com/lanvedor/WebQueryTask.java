package com.lanvedor;

import java.util.List;

/**
 * A web-client query answered off the main thread: its rows go back to the browser under the
 * query id and type, then the request is acked.
 */
abstract class WebQueryTask implements Runnable {
    final WebClientMessageHandler owner;
    final String id;
    final String from;
    final int type;

    WebQueryTask(WebClientMessageHandler owner, String id, String from, int type) {
        this.owner = owner;
        this.id = id;
        this.from = from;
        this.type = type;
    }

    /** The rows of the answer. */
    abstract List query();

    @Override
    public void run() {
        owner.messagingClient.sendQueryResult(id, query(), type);
        owner.ackSender.sendAck(id, from, "web");
    }
}

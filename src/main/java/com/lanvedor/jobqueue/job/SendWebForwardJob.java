package com.lanvedor.jobqueue.job;

import com.lanvedor.jobqueue.Job;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolNode;

/** Sends the browser of the web session, by its address at the chat server, a notice of what the user did on the phone. */
public final class SendWebForwardJob extends Job {
    public final String id;
    public final String clientId;
    public final ProtocolNode data;

    public SendWebForwardJob(String id, String clientId, ProtocolNode data) {
        this.id = id;
        this.clientId = clientId;
        this.data = data;
    }

    @Override
    public void run() {
        MessageTransport.getInstance().sendWebNotice(clientId, id, data);
    }
}

package com.lanvedor.am;

/**
 * A challenge sent to a browser whose token did not verify: the browser proves it holds the
 * session secret by signing it. Remembered with the request that caused it (type, message id).
 */
public final class QrChallenge {
    public final String challenge;
    public final String type;
    public final String messageId;
    final String ref;
    final String browserId;

    public QrChallenge(String challenge, String type, String messageId, String ref, String browserId) {
        this.challenge = challenge;
        this.type = type;
        this.messageId = messageId;
        this.ref = ref;
        this.browserId = browserId;
    }

    public boolean matches(String ref, String browserId) {
        return this.ref != null && this.ref.equals(ref) && this.browserId != null && this.browserId.equals(browserId);
    }
}

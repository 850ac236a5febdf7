/*
 * Turns each outcome of an invite request into a single listener call with a code and an error
 * number. On success the code attribute is read from the first child node, which must be tagged
 * invite. An error passes a null code and the error code that StorageFormatter reads from the
 * node. A delivery failure passes a null code and 0. Every path goes through notifyResult, which
 * posts an InviteResultNotifier through client.post. The listener is held weakly, so once it has
 * been collected, results are dropped.
 */
package com.lanvedor.protocol.invite;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolNode;

import java.lang.ref.WeakReference;

public final class InviteResponseHandler implements ContactManager {
    private final ChatCallbacks client;
    public final MessageTransport callbacks;
    /**
     * Weak so that this handler does not keep the listener alive; after the referent is cleared,
     * notifyResult posts nothing.
     */
    private final WeakReference<InviteResultListener> cachedKey;
    public final boolean retryOnFailure;

    public InviteResponseHandler(ChatCallbacks client, MessageTransport callbacks, InviteResultListener cachedKey, boolean retryOnFailure) {
        this.client = client;
        this.callbacks = callbacks;
        this.cachedKey = new WeakReference<>(cachedKey);
        this.retryOnFailure = retryOnFailure;
    }

    private void notifyResult(String inviteCode, int errorCode) {
        InviteResultListener listener = cachedKey.get();
        if (listener != null) {
            client.post(new InviteResultNotifier(this, listener, inviteCode, errorCode));
        }
    }

    @Override
    public final void onDeliveryFailure(String tag) {
        notifyResult(null, 0);
    }

    @Override
    public final void onSuccess(String tag, ProtocolNode node) throws InvalidProtocolException {
        ProtocolNode inviteNode = node.getChild(0);
        ProtocolNode.assertTag(inviteNode, "invite");
        // A missing code attribute yields null, which the listener also sees for failures, so
        // callers tell success apart by the code being non-null.
        notifyResult(inviteNode.getAttribute("code", null), 0);
    }

    @Override
    public final void onError(String tag, ProtocolNode node) {
        notifyResult(null, StorageFormatter.getErrorCode(node));
    }

    public interface InviteResultListener {
        void onResult(String inviteCode, int errorCode, boolean shouldRetry);
    }
}

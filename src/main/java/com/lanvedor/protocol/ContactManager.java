package com.lanvedor.protocol;

/**
 * Receives the server's answer to one iq request: its result, its error, or that it could not be
 * delivered.
 */
public interface ContactManager {
    void onSuccess(String tag, ProtocolNode node) throws InvalidProtocolException;

    void onError(String tag, ProtocolNode node);

    void onDeliveryFailure(String tag);
}

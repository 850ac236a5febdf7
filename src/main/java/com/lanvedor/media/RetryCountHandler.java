/*
 * Passes a retry count for a message straight to the dispatcher's onRetry, with no logic of its
 * own.
 */
package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;

final class RetryCountHandler extends ResultHandler<Integer> {
    RetryCountHandler(ResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    void apply(MediaMessage message, Integer value) {
        dispatcher.onRetry(message, value);
    }
}

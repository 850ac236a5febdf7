package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;

final class IntegerResultHandler extends ResultHandler<Integer> {
    /** Whether the last message handed in was marked failed by this status. */
    boolean marked;

    IntegerResultHandler(ResultDispatcher dispatcher) {
        super(dispatcher);
    }

    /** Marks a message whose upload failed; a status of 0 (no server answered) is kept as -1. */
    @Override
    void apply(MediaMessage message, Integer statusCode) {
        marked = message.mediaData.failErrorCode == 0;
        if (marked) {
            dispatcher.onFailed(message, statusCode == 0 ? -1 : statusCode);
        }
    }
}

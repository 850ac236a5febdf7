package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;

/** Records one step's result of a transfer on one message, through the dispatcher. */
abstract class ResultHandler<T> {
    final ResultDispatcher dispatcher;

    ResultHandler(ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    abstract void apply(MediaMessage message, T value);
}

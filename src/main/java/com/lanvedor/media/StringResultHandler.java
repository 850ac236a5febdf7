/*
 * Records a string result for a message by handing it unchanged to the dispatcher's onUploaded.
 */
package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;

final class StringResultHandler extends ResultHandler<String> {
    StringResultHandler(ResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    void apply(MediaMessage message, String value) {
        dispatcher.onUploaded(message, value);
    }
}

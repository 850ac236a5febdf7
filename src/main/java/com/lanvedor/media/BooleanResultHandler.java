/*
 * Hands each message's transcode-check result to the dispatcher's onTranscodeChecked, which
 * records whether transcoding is required.
 */
package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;

final class BooleanResultHandler extends ResultHandler<Boolean> {
    BooleanResultHandler(ResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    void apply(MediaMessage message, Boolean value) {
        dispatcher.onTranscodeChecked(message, value);
    }
}

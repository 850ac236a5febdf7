/*
 * Reports a transcode that ended without a file: only the completion's error code reaches the
 * dispatcher, through onFailed for that message.
 */
package com.lanvedor.media;

import com.lanvedor.media.transcode.TranscodeCompletion;
import com.lanvedor.protocol.message.MediaMessage;

final class TranscodeCompletionHandler extends ResultHandler<TranscodeCompletion> {
    TranscodeCompletionHandler(ResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    void apply(MediaMessage message, TranscodeCompletion value) {
        dispatcher.onFailed(message, value.errorCode);
    }
}

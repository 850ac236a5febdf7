/*
 * Passes a finished transcode's whole result to the dispatcher's onTranscoded; unlike the
 * completion handler, nothing is unpacked before dispatch.
 */
package com.lanvedor.media;

import com.lanvedor.media.transcode.TranscodeResult;
import com.lanvedor.protocol.message.MediaMessage;

final class TranscodeResultHandler extends ResultHandler<TranscodeResult> {
    TranscodeResultHandler(ResultDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    void apply(MediaMessage message, TranscodeResult value) {
        dispatcher.onTranscoded(message, value);
    }
}

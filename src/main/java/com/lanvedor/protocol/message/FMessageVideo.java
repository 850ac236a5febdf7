/*
 * Video message that adds a streaming sidecar to the video handling shared in FMessageVideoBase.
 * getSidecar creates the sidecar lazily under the object's lock. The sidecar is filled from the
 * protobuf when a message is received and from the source's bytes when a message is copied, and
 * writeE2eMessage writes it out. The base constructor validates a received video first and may
 * throw MediaValidationException before any sidecar work.
 */
package com.lanvedor.protocol.message;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.proto.E2E;
import com.lanvedor.protocol.MessageEnvelope;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.StreamingSidecar;
import com.lanvedor.util.Checks;
import com.lanvedor.util.E2eMessageUtils;
import com.lanvedor.util.Log;

public final class FMessageVideo extends FMessageVideoBase implements MessageCopier, E2eConvertible {
    private StreamingSidecar sidecar;

    public FMessageVideo(MessageEnvelope ctx, E2E.VideoMessage message, boolean useModernMode, boolean includeKey) throws E2eMessageUtils.MediaValidationException {
        super(ctx, message, useModernMode, includeKey, (byte) 3);
        // The base constructor assigns a fresh snapshot to mediaData, so checkNotNull should find
        // it set.
        MediaDataSnapshot snapshot = Checks.checkNotNull(mediaData);
        // Sidecar bytes are read only when a media key is present; an empty sidecar leaves the
        // sidecar object uncreated.
        if (message.hasMediaKey()) {
            byte[] sidecarData = message.streamingSidecar.toByteArray();
            if (sidecarData != null && sidecarData.length > 0) {
                getSidecar().setData(sidecarData);
            }
        }
        E2eMessageUtils.readMediaInfo(snapshot, message.mediaInfo);
        // Envelope data is applied last, after the sidecar and the media info.
        ctx.applyTo(this);
    }

    /**
     * Copies the source's sidecar bytes into this message's own sidecar when the type supports
     * streaming. A source without sidecar data is only logged, and the copy goes on without a
     * sidecar.
     */
    private FMessageVideo(FMessageVideo other, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot snapshot, boolean hasThumb) {
        super(other, key, timestamp, snapshot, hasThumb);
        if (StreamingSidecar.isSupported(type)) {
            StreamingSidecar originalSidecar = other.getSidecar();
            if (originalSidecar.hasData()) {
                StreamingSidecar newSidecar = Checks.checkNotNull(getSidecar());
                newSidecar.setData(originalSidecar.getData());
            } else {
                Log.e("FMessageVideo/Cloned message should have sidecar, but original message doesn't have it: sidecar=" + originalSidecar);
            }
        }
    }

    public FMessageVideo(ProtocolMessage.MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 3);
    }

    /**
     * Creates at most one sidecar per message; synchronized so that concurrent callers get the
     * same instance.
     */
    public final synchronized StreamingSidecar getSidecar() {
        if (sidecar == null) {
            sidecar = new StreamingSidecar(this);
        }
        return sidecar;
    }

    @Override
    public final MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot snapshot) {
        Checks.checkNotNull(snapshot);
        // Copy that takes new media data: it passes false as the copy flag and clears the caption.
        FMessageVideo m = new FMessageVideo(this, newKey, timestamp, snapshot, false);
        m.caption = null;
        return m;
    }

    @Override
    public final ProtocolMessage copyWithKey(ProtocolMessage.MessageKey newKey) {
        // Same-media copy: it reuses this message's mediaData, passes true and keeps the caption.
        return new FMessageVideo(this, newKey, timestamp, mediaData, true);
    }

    @Override
    public final void writeE2eMessage(Context context, ChatMediaHelper mediaHelper, E2E.MessageBuilder e2eMessage, boolean expanded, boolean flag) {
        // buildE2eMessage returns null when the media key check fails; the same condition is
        // checked again below, and on failure a warning is logged and no video message is set.
        E2E.VideoMessage.Builder video = buildE2eMessage(context, mediaHelper, e2eMessage, expanded, flag);
        MediaDataSnapshot md = mediaData;
        if (md != null && (expanded || md.mediaKey != null) && video != null) {
            // The sidecar is attached only when it holds data; getSidecar creates an empty one
            // here if none exists yet.
            if (getSidecar().getData() != null) {
                ByteString data = ByteString.copyFrom(getSidecar().getData());
                video.setStreamingSidecar(data);
            }
            e2eMessage.setVideoMessage(video);
        } else {
            Log.w("FMessageVideo/unable to send encrypted media message due to missing mediaKey; message.key=" + key + "; media_wa_type=" + type);
        }
    }
}

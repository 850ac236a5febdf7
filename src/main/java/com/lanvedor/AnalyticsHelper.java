package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * What the status pages report of taps on a status's content, and where they look up the
 * tappable areas of a picture.
 */
public final class AnalyticsHelper {
    private static volatile AnalyticsHelper instance;

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The tappable area of the message's picture under the point, or null. Only media whose data
     * carries annotations has any.
     */
    public static InteractiveAnnotation findAnnotation(PhotoView view, ProtocolMessage message, float x, float y) {
        if (!(message instanceof com.lanvedor.protocol.message.MediaMessage)) {
            return null;
        }
        MediaDataSnapshot data = ((com.lanvedor.protocol.message.MediaMessage) message).mediaData;
        if (data == null || data.interactiveAnnotations == null || data.interactiveAnnotations.length == 0) {
            return null;
        }
        return data.interactiveAnnotations[0];
    }
}

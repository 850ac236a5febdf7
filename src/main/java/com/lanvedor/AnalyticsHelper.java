package com.lanvedor;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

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
        // The point is in the coordinates of the view's parent: undo the view's place, its pinch
        // zoom and the picture's fit to get it in fractions of the picture.
        Drawable picture = view.getDrawable();
        Matrix toParent = new Matrix(view.getImageMatrix());
        toParent.postConcat(view.getMatrix());
        toParent.postTranslate(view.getLeft(), view.getTop());
        Matrix toPicture = new Matrix();
        if (picture == null || !toParent.invert(toPicture)) {
            return null;
        }
        float[] point = {x, y};
        toPicture.mapPoints(point);
        for (InteractiveAnnotation annotation : data.interactiveAnnotations) {
            if (annotation.contains(point[0] / picture.getIntrinsicWidth(), point[1] / picture.getIntrinsicHeight())) {
                return annotation;
            }
        }
        return null;
    }
}

package com.lanvedor;

/**
 * A tappable area drawn over a status photo or video: a polygon whose corners are x, y pairs in
 * fractions of the picture's width and height.
 */
public final class InteractiveAnnotation {
    public final float[] polygonVertices;

    public InteractiveAnnotation(float[] polygonVertices) {
        this.polygonVertices = polygonVertices;
    }

    /** Whether the point, in the same fractions, lies inside the polygon (even-odd rule). */
    public boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygonVertices.length - 2; i < polygonVertices.length; j = i, i += 2) {
            float xi = polygonVertices[i], yi = polygonVertices[i + 1], xj = polygonVertices[j], yj = polygonVertices[j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}

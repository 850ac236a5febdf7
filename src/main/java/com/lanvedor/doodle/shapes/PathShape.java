/*
 * Records a stroke point by point into both a point list and a Path, keeping bounds as the box
 * around every point. Drags move all three together, hit tests measure distance to the recorded
 * points, and a stroke of one point is drawn as a dot because a Path holding only a moveTo draws
 * nothing.
 */
package com.lanvedor.doodle.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A pen stroke: the points the finger went through, drawn as one line of the pen's color and
 * width.
 */
public final class PathShape extends Shape {
    public final List<PointF> points = new ArrayList<>();
    private final Path path = new Path();

    public PathShape(int color, float strokeWidth) {
        // Round caps make a one-point stroke appear as a round dot of the stroke width.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    public void add(float x, float y) {
        if (points.isEmpty()) {
            path.moveTo(x, y);
            // The first point sets a zero-size box, which union then grows.
            bounds.set(x, y, x, y);
        } else {
            path.lineTo(x, y);
            bounds.union(x, y);
        }
        points.add(new PointF(x, y));
    }

    @Override
    public boolean hasStroke() {
        return true;
    }

    @Override
    public boolean hasColor() {
        return true;
    }

    @Override
    public void offset(float dx, float dy) {
        // Points, path and bounds must move together, or hit tests and drawing would disagree.
        super.offset(dx, dy);
        path.offset(dx, dy);
        for (PointF point : points) {
            point.offset(dx, dy);
        }
    }

    /** Near any point of the stroke, within half its width plus the hit distance. */
    @Override
    public boolean contains(float x, float y) {
        // Only recorded points are tested, not the segments between them. With width 10 and hit
        // distance 8 the reach is 13, so a touch 12 away from a point hits. Squared distances are
        // compared, so no square root is taken.
        float reach = paint.getStrokeWidth() / 2 + hitTestDistance;
        for (PointF point : points) {
            float dx = point.x - x;
            float dy = point.y - y;
            if (dx * dx + dy * dy <= reach * reach) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (points.size() == 1) {
            PointF point = points.get(0);
            canvas.drawPoint(point.x, point.y, paint);
        } else {
            canvas.drawPath(path, paint);
        }
    }
}

/*
 * Holds the doodle's shapes in drawing order and turns touches into pen strokes or drags, working
 * in doodle coordinates, which are view coordinates divided by scale. A touch-down either starts a
 * new PathShape appended to shapes or uses shapeAt to pick and select the topmost shape that is
 * not a stroke. Moves extend the stroke or offset the dragged shape by the change since lastPoint.
 * Up or cancel pushes the stroke onto history as an AddShape or reports the drop. onDraw scales
 * the canvas by the same factor, and undo pops the newest DoodleAction and clears the selection
 * and the pending modification.
 */
package com.lanvedor.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.doodle.shapes.PathShape;
import com.lanvedor.doodle.shapes.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle drawn over a picture. In pen mode a finger draws a stroke in the current color and
 * width; otherwise a finger picks the top shape under it and drags it. Each added stroke and each
 * committed change is one step of the history, which undo takes back.
 */
public class DoodleView extends View {
    /**
     * Drawing order: later shapes are drawn over earlier ones, and shapeAt searches from the end
     * so the topmost wins.
     */
    public final List<Shape> shapes = new ArrayList<>();
    public final History history = new History();
    /**
     * The shape flagged selected; setCurrentShape clears the flag on every other shape before
     * setting it here.
     */
    public Shape selectedShape;
    /**
     * The shape whose color or width setStroke has changed, with modifiedShapeState holding its
     * state from before the first of those changes; undo clears both.
     */
    public Shape modifiedShape;
    public Object modifiedShapeState;
    public boolean dirty;
    public boolean penMode;
    public RectF contentRect;
    public Listener listener;
    public int currentColor;
    /**
     * Factor from doodle units to view pixels; mapPoint divides by it and onDraw multiplies by it,
     * so it must not be zero. Picked widths are divided by it too: a 12 px pen at scale 2 gives a
     * 6-unit line, which draws 12 px wide.
     */
    public float scale = 1f;
    public float rotation;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted to handler, it keeps redrawing while any shape is animated.
     */
    public final Runnable animationRunnable = new AnimationRunnable(this);
    float strokeSize;
    boolean animating;
    /**
     * The gesture in progress: stroke is the pen stroke being drawn, dragged is the shape being
     * moved, and lastPoint is the previous touch in doodle coordinates.
     */
    private PathShape stroke;
    private Shape dragged;
    private PointF lastPoint;

    /** Hears the touches on the doodle and the shapes they select, drag and drop. */
    public interface Listener {
        void onShapeDragged(float x, float y);

        void onShapeSelected(Shape shape);

        void onTouchStarted();

        void onTouchEnded();

        void onShapeDropped(Shape shape, float x, float y);
    }

    /** The steps taken, oldest first. */
    public static final class History {
        /**
         * Oldest first; undo removes from the end.
         */
        public final List<DoodleAction> actions = new ArrayList<>();

        void push(DoodleAction action) {
            actions.add(action);
        }
    }

    public DoodleView(Context context) {
        super(context);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPenMode(boolean penMode) {
        this.penMode = penMode;
        if (penMode) {
            setCurrentShape(null);
        }
    }

    /**
     * Sets the pen's width and color. Outside pen mode they also go to the selected shape; its
     * state before the first change is kept until the change is committed to the history.
     */
    public void setStroke(float size, int color) {
        strokeSize = size;
        currentColor = color;
        Shape shape = selectedShape;
        // Applies only outside pen mode, and only to a selected shape that takes the picker's
        // color or size.
        if (!penMode && shape != null && (shape.hasStroke() || shape.hasColor())) {
            // The state is saved only on the first change to this shape, so after several
            // adjustments in a row modifiedShapeState still holds the state from before all of
            // them.
            if (modifiedShape != shape) {
                modifiedShape = shape;
                modifiedShapeState = shape.saveState();
            }
            if (shape.hasColor()) {
                shape.setColor(color);
            }
            if (shape.hasStroke()) {
                // The width is stored in doodle units, so dividing by scale keeps the on-screen
                // width equal to the picked size.
                shape.setStrokeWidth(size / scale);
            }
            invalidate();
        }
    }

    public float getStrokeScale() {
        return scale;
    }

    public boolean isReady() {
        return contentRect != null;
    }

    public boolean hasShapes() {
        return !shapes.isEmpty();
    }

    public boolean canUndo() {
        return !history.actions.isEmpty();
    }

    /** Takes back the last step; nothing is selected afterwards. */
    public void undo() {
        if (history.actions.isEmpty()) {
            return;
        }
        // The newest step is removed before it is undone, so a second undo takes back the step
        // before it.
        DoodleAction action = history.actions.remove(history.actions.size() - 1);
        action.undo(this);
        // The selection and the pending modification are cleared because the undone step may have
        // removed or reverted the selected shape.
        setCurrentShape(null);
        modifiedShape = null;
        modifiedShapeState = null;
        dirty = true;
        invalidate();
    }

    public void setCropRect(RectF rect) {
        contentRect = new RectF(rect);
        invalidate();
    }

    public Shape getCurrentShape() {
        return selectedShape;
    }

    public void setCurrentShape(Shape shape) {
        // Every shape is deselected, not only the previous selection, so at most the given shape
        // shows as selected.
        for (Shape other : shapes) {
            other.deselect();
        }
        selectedShape = shape;
        if (shape != null) {
            shape.select();
        }
        invalidate();
    }

    public void removeShape(Shape shape) {
        // Only the list and the selection change here; no DoodleAction is pushed.
        shapes.remove(shape);
        if (selectedShape == shape) {
            selectedShape = null;
        }
        dirty = true;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    /** A point on the view in the doodle's own coordinates. */
    public PointF mapPoint(float x, float y) {
        // For example, a touch at (200, 100) at scale 2 maps to (100, 50).
        return new PointF(x / scale, y / scale);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The content rect is filled from the view size only when none is set yet, so a rect from
        // setCropRect or from an earlier size survives later size changes.
        if (contentRect == null) {
            contentRect = new RectF(0, 0, width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = mapPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchStarted();
                }
                if (penMode) {
                    // The pen width is divided by scale so the stroke appears at the picked width
                    // on screen.
                    stroke = new PathShape(currentColor, strokeSize / scale);
                    stroke.add(point.x, point.y);
                    // The stroke joins shapes at once so it is drawn while the finger moves; it
                    // only enters the history when the finger lifts.
                    shapes.add(stroke);
                } else {
                    // Strokes are never picked, so touching one selects nothing and dragged stays
                    // null.
                    dragged = shapeAt(point);
                    setCurrentShape(dragged);
                    if (dragged != null && listener != null) {
                        listener.onShapeSelected(dragged);
                    }
                }
                lastPoint = point;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.add(point.x, point.y);
                } else if (dragged != null) {
                    // Moves the shape by the change since the last event in doodle coordinates:
                    // lastPoint (10, 10) and point (13, 8) offset it by (3, -2).
                    dragged.offset(point.x - lastPoint.x, point.y - lastPoint.y);
                    if (listener != null) {
                        // The listener gets raw view coordinates, not doodle coordinates.
                        listener.onShapeDragged(event.getX(), event.getY());
                    }
                }
                lastPoint = point;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel ends the gesture just like up, so a cancelled stroke is still kept and
            // recorded.
            case MotionEvent.ACTION_CANCEL:
                if (stroke != null) {
                    // Only finished strokes enter the history here; a drag records no step.
                    history.push(new DoodleAction.AddShape(stroke));
                    dirty = true;
                    stroke = null;
                } else if (dragged != null) {
                    if (listener != null) {
                        listener.onShapeDropped(dragged, event.getX(), event.getY());
                    }
                    dragged = null;
                }
                if (listener != null) {
                    listener.onTouchEnded();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The top shape under the point; strokes are only drawn on, not picked. */
    private Shape shapeAt(PointF point) {
        // Walks from the end, so the last-drawn, topmost shape is tested first.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Shape shape = shapes.get(i);
            if (!(shape instanceof PathShape) && shape.contains(point.x, point.y)) {
                return shape;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shapes are stored in doodle units, so the canvas is scaled to view pixels; save and
        // restore keep that scale from staying on the canvas after the shapes are drawn.
        canvas.scale(scale, scale);
        for (Shape shape : shapes) {
            shape.draw(canvas);
        }
        canvas.restore();
    }

    /** Redraws animated shapes every 50 ms while any is shown. */
    static final class AnimationRunnable implements Runnable {
        private final DoodleView view;

        AnimationRunnable(DoodleView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Cleared first and set again only if some shape still animates; when none does, the
            // runnable is not posted again and the loop ends.
            view.animating = false;
            for (Shape shape : view.shapes) {
                if (shape.isAnimated()) {
                    view.animating = true;
                    view.invalidate();
                    // Reposts itself so the next frame comes 50 ms later.
                    view.handler.postDelayed(this, 50);
                    return;
                }
            }
        }
    }
}

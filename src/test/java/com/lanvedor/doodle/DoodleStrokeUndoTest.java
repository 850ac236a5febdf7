/*
 * Drives DoodleView with synthetic touch gestures and checks which shapes it holds and how undo
 * reverses them. openDoodle lays the view out at 480 by 800 inside a started activity, so the
 * gestures' coordinates land at known places. drag sends four events: down, a move to the
 * midpoint, a move to the end and up. One test draws with the pen. The other drags an existing
 * text shape outside pen mode and recolors it.
 */
package com.lanvedor.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.AppTestBase;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.doodle.shapes.PathShape;
import com.lanvedor.doodle.shapes.Shape;
import com.lanvedor.doodle.shapes.TextShape;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DoodleStrokeUndoTest extends AppTestBase {
    private static DoodleView openDoodle() {
        // setup() takes the activity through create, start and resume before the view is attached.
        DialogToastActivity activity = Robolectric.buildActivity(DialogToastActivity.class).setup().get();
        DoodleView view = new DoodleView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Midpoint move; for 40,40 to 200,300 it is 120,170.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aPenStrokeIsDrawnInThePenColorAndUndoTakesItBack() {
        DoodleView doodle = openDoodle();
        assertTrue(doodle.isReady());
        doodle.setPenMode(true);
        doodle.setStroke(12f, Color.RED);

        drag(doodle, 40, 40, 200, 300);

        assertEquals(1, doodle.shapes.size());
        PathShape stroke = (PathShape) doodle.shapes.get(0);
        assertEquals(Color.RED, stroke.paint.getColor());
        assertEquals(12f, stroke.getStrokeWidth(), 0f);
        // Four events give three recorded points.
        assertEquals(3, stroke.points.size());
        assertTrue(doodle.canUndo());

        doodle.undo();

        assertFalse(doodle.hasShapes());
        assertFalse(doodle.canUndo());
    }

    @Test
    public void outsidePenModeAFingerDragsTheShapeUnderItAndItsRecolorIsOneUndoStep() {
        DoodleView doodle = openDoodle();
        TextShape text = new TextShape("hi", Color.BLUE, 40f, 0);
        text.place(doodle.contentRect, 100, 100, 200, 150);
        doodle.shapes.add(text);

        // Starts inside the text and moves by 100 on each axis; outside pen mode the shape
        // follows, and its left edge ends at 200.
        drag(doodle, 150, 120, 250, 220);
        assertEquals(200f, text.bounds.left, 0.01f);
        assertEquals(text, doodle.getCurrentShape());

        // Two color changes in a row on the selected shape, then the ModifyShape built from
        // modifiedShapeState is pushed. One undo restores blue, not green, so both changes form a
        // single step.
        doodle.setStroke(10f, Color.GREEN);
        doodle.setStroke(10f, Color.YELLOW);
        doodle.history.push(new DoodleAction.ModifyShape(doodle.selectedShape, doodle.modifiedShapeState));
        assertEquals(Color.YELLOW, text.paint.getColor());

        doodle.undo();
        assertEquals(Color.BLUE, text.paint.getColor());
        assertEquals(1, doodle.shapes.size());
    }
}

/*
 * End-to-end tests of the doodle tools in the media preview reached from a chat: pen strokes with
 * undo, typed text, dragging to the trash, stickers from the shape picker, and sending the edited
 * picture. pickPictureInAChat writes a small PNG and opens a Conversation, which attaches from the
 * gallery. It answers the pick intent with that file, starts the MediaPreviewActivity the
 * conversation then launches, and lays its window out at 480 by 800 so views have real positions.
 * drag and typeText drain the main looper after their input, so updates posted by the UI are in
 * place before the asserts that follow.
 */
package com.lanvedor.gallerypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.doodle.DoodleView;
import com.lanvedor.doodle.shapes.PathShape;
import com.lanvedor.doodle.shapes.StickerShape;
import com.lanvedor.doodle.shapes.TextShape;
import com.lanvedor.jid.JidFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

public class DoodlePreviewTest extends AppTestBase {

    /** Picks a picture in a chat, as the gallery would answer, and opens the preview it leads to. */
    private static MediaPreviewActivity pickPictureInAChat() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A new ARGB_8888 bitmap has all its bytes at zero, so every pixel has red, green and
            // blue 0 before and after the PNG round trip.
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Conversation conversation = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString("15550008888@s.lanvedor.net"))).setup().get();
        conversation.attachFromGallery();
        // The gallery request is the next activity started for a result, which the shadow records
        // instead of launching.
        Intent pick = shadowOf(conversation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that request as the gallery would, with a file Uri; the conversation then starts
        // the preview.
        shadowOf(conversation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent preview = shadowOf(conversation).getNextStartedActivityForResult().intent;
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // visible() attaches the window so its decor view can be measured and laid out below.
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Runs work posted during layout before the test touches any views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        // Drained after the up event so changes the gesture posts, such as showing undo, are
        // visible to the caller.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the text tool, types the text and closes the editor with its done button. */
    private static void typeText(MediaPreviewActivity activity, String text) {
        activity.findViewById(R.id.text).performClick();
        ShadowLooper.idleMainLooper();
        // The text tool opens its editor as a dialog, taken here as the most recently shown one.
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.doodle_text_entry)).setText(text);
        editor.findViewById(R.id.doodle_text_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPenStrokeOnThePickedPictureAndUndoTakesItBack() throws Exception {
        MediaPreviewActivity activity = pickPictureInAChat();
        DoodleView doodle = activity.findViewById(R.id.doodle_view);
        View undo = activity.findViewById(R.id.undo);
        // Undo stays hidden until there is something to undo.
        assertEquals(View.INVISIBLE, undo.getVisibility());

        activity.findViewById(R.id.pen).performClick();
        assertTrue(doodle.penMode);
        assertEquals(View.VISIBLE, doodle.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_picker).getVisibility());

        drag(doodle, 60, 80, 200, 300);
        assertEquals(1, doodle.shapes.size());
        assertTrue(doodle.shapes.get(0) instanceof PathShape);
        assertEquals(View.VISIBLE, undo.getVisibility());

        undo.performClick();
        assertEquals(0, doodle.shapes.size());
        assertEquals(View.INVISIBLE, undo.getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sendHandsBackANewPictureWithThePenStrokeDrawnOverIt() throws Exception {
        MediaPreviewActivity activity = pickPictureInAChat();
        activity.findViewById(R.id.pen).performClick();
        drag(activity.findViewById(R.id.doodle_view), 60, 80, 200, 300);

        activity.findViewById(R.id.media_preview_send).performClick();

        assertTrue(activity.isFinishing());
        Uri sent = shadowOf(activity).getResultIntent().getData();
        // The result Uri differs from the picked one, so send hands back a new file, not the
        // original.
        assertNotEquals(activity.getIntent().getData(), sent);
        Bitmap picture = BitmapFactory.decodeFile(sent.getPath());
        // The output keeps the picked picture's 48 by 64 size, although the stroke was drawn in a
        // 480 by 800 layout.
        assertEquals(48, picture.getWidth());
        assertEquals(64, picture.getHeight());
        // the picked picture is all black: the stroke lights some of its pixels
        int lit = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int color = picture.getPixel(x, y);
                // A pixel counts as lit when its red, green and blue bytes sum above 150; pure red
                // at 255 counts, while the untouched pixels sum to 0.
                lit += ((color >> 16) & 255) + ((color >> 8) & 255) + (color & 255) > 150 ? 1 : 0;
            }
        }
        assertTrue(lit > 0);
    }

    @Test
    public void aTypedTextIsAddedAndALongPressOnUndoClearsTheDoodle() throws Exception {
        MediaPreviewActivity activity = pickPictureInAChat();
        DoodleView doodle = activity.findViewById(R.id.doodle_view);

        typeText(activity, "hello");
        assertEquals(1, doodle.shapes.size());
        assertEquals("hello", ((TextShape) doodle.shapes.get(0)).text);

        // A long press on undo removes every shape at once and hides undo again.
        activity.findViewById(R.id.undo).performLongClick();
        assertEquals(0, doodle.shapes.size());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.undo).getVisibility());
    }

    @Test
    public void aTextDraggedOntoTheTrashIsDeleted() throws Exception {
        MediaPreviewActivity activity = pickPictureInAChat();
        DoodleView doodle = activity.findViewById(R.id.doodle_view);
        typeText(activity, "bye");
        TextShape text = (TextShape) doodle.shapes.get(0);

        View trash = activity.findViewById(R.id.trash);
        // Drags from the text's center to the trash's center; the trash is hidden again once the
        // drag ends.
        drag(doodle, text.bounds.centerX(), text.bounds.centerY(), (trash.getLeft() + trash.getRight()) / 2f, (trash.getTop() + trash.getBottom()) / 2f);
        assertEquals(0, doodle.shapes.size());
        assertEquals(View.INVISIBLE, trash.getVisibility());
    }

    @Test
    public void aStickerFoundInTheShapePickerIsPlacedAtAThirdOfThePicture() throws Exception {
        // Stickers are read from a pack folder under the account's stickers directory; two PNGs
        // are written so the search has one to leave out.
        File pack = new File(com.lanvedor.AccountInfo.getInstance().getStickersDir(), "animals");
        assertTrue(pack.isDirectory() || pack.mkdirs());
        for (String name : new String[] {"cat.png", "dog.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MediaPreviewActivity activity = pickPictureInAChat();
        DoodleView doodle = activity.findViewById(R.id.doodle_view);

        activity.findViewById(R.id.shape).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shape_picker).getVisibility());
        ((EditText) activity.findViewById(R.id.shape_picker_search)).setText("cat");
        RecyclerView list = activity.findViewById(R.id.shape_picker_list);
        // Searching "cat" leaves one item of the two.
        assertEquals(1, list.getAdapter().getItemCount());
        View root = activity.getWindow().getDecorView();
        // The window is laid out again so the list has a laid-out child to click.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        assertEquals(1, doodle.shapes.size());
        StickerShape sticker = (StickerShape) doodle.shapes.get(0);
        assertEquals("cat.png", sticker.sticker.getName());
        // The sticker is a third as wide as contentRect, within half a pixel, and the picker
        // closes after the pick.
        assertEquals(doodle.contentRect.width() / 3f, sticker.bounds.width(), 0.5f);
        assertEquals(View.GONE, activity.findViewById(R.id.shape_picker).getVisibility());
    }
}

/*
 * Drives StatusPlaybackActivity under Robolectric for one author's statuses and holds the helpers
 * the other playback tests share. Statuses go into the message store directly: text through
 * StatusListTest.postStatus, photos as FMessageImage with a PNG written to the files directory.
 * openFromStatusTab builds HomeActivity, taps the first status row and builds the activity from
 * the captured intent. Time moves only through idle, which runs the paused main looper forward,
 * and touches reach the click_handler view as a down and an up event separated by the hold time
 * given.
 */
package com.lanvedor.statusplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.AnalyticsHelper;
import com.lanvedor.AppTestBase;
import com.lanvedor.HomeActivity;
import com.lanvedor.InteractiveAnnotation;
import com.lanvedor.PhotoView;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.statusplayback.content.StatusPlaybackComponents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Status playback: a tap on a contact in the status tab plays the contact's statuses in turn. */
public class StatusPlaybackTest extends AppTestBase {
    /**
     * All statuses in this class come from this one author, so the status tab has a single row, at
     * position 0.
     */
    static final String AUTHOR = "15550111";

    static void postText(String id, String text) {
        StatusListTest.postStatus(AUTHOR, id, text);
    }

    /**
     * A 40 by 30 PNG is enough for the photo view to get a drawable with a known intrinsic size.
     */
    static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void postPhoto(String id, String caption) throws Exception {
        // The file is named after the status id, so a test can delete it by that name, as
        // aPhotoWhoseFileIsGoneDoesNotPlayUntilTappedOn does.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".png");
        writePicture(file);
        FMessageImage status = new FMessageImage(new ProtocolMessage.MessageKey(JidFactory.STATUS_JID, false, id), System.currentTimeMillis());
        status.type = 1;
        status.file = file;
        status.setText(caption);
        status.setRemoteResource(JidFactory.getInstance().fromWaId(AUTHOR));
        assertTrue(MessageStore.getInstance().insertMessage(status));
    }

    /** Opens the status tab and taps the author's row; returns the playback screen it starts. */
    static StatusPlaybackActivity openFromStatusTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        ListView list = home.findViewById(R.id.status_list);
        // Row 0 is the latest poster; at least one status must be stored before this call, or the
        // list has no child to click.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric records the intent instead of starting the activity; null means the tap
        // started nothing, which assertNotNull reports.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StatusPlaybackActivity.class.getName(), started.getComponent().getClassName());
        // Building with the captured intent passes its extras to the playback screen as a real
        // launch would.
        return Robolectric.buildActivity(StatusPlaybackActivity.class, started).setup().get();
    }

    static void idle(long ms) {
        // idleFor moves the looper clock forward and runs every task due in that span, so idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View shown(StatusPlaybackActivity activity) {
        // The content container's first child is the current status view: a TextView for a text
        // status, a PhotoView for a photo.
        return ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    }

    /** Touches the page's tap area at x (a fraction of its width), held for holdMs. */
    static void tap(StatusPlaybackActivity activity, float fraction, long holdMs) {
        View handler = activity.findViewById(R.id.click_handler);
        // The fraction is taken along the handler's width: 0.5 is its middle, 0.1 falls in the
        // left part.
        float x = handler.getWidth() * fraction;
        // Both events share this down time, and the up event's time is read after idle(holdMs), so
        // the gesture lasts the hold time on the looper clock.
        long down = SystemClock.uptimeMillis();
        handler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        idle(holdMs);
        handler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 10, 0));
        // Runs the work the release posted, so the shown view is current when the caller checks
        // it.
        idle(0);
    }

    /** Where the point of the picture given in fractions of its size shows on the page. */
    static float[] onPage(PhotoView photo, float fx, float fy) {
        // Picture fractions become drawable pixels, e.g. (0.75, 0.75) on the 40 by 30 PNG gives
        // (30, 22.5), and the image matrix then maps that into view coordinates; the drawable must
        // be loaded first, see awaitPicture.
        float[] point = {fx * photo.getDrawable().getIntrinsicWidth(), fy * photo.getDrawable().getIntrinsicHeight()};
        photo.getImageMatrix().mapPoints(point);
        return point;
    }

    /** Touches the page's tap area over the point of the picture given in fractions of its size. */
    static void tapPicture(StatusPlaybackActivity activity, PhotoView photo, float fx, float fy) {
        float[] point = onPage(photo, fx, fy);
        View handler = activity.findViewById(R.id.click_handler);
        long down = SystemClock.uptimeMillis();
        handler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // The up event is stamped 50 ms after the down without moving the looper between them, so
        // it arrives as a short tap.
        handler.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        idle(0);
    }

    static void awaitPicture(PhotoView photo) throws InterruptedException {
        // Up to 200 rounds of a real 10 ms sleep, about two seconds, give work off the main thread
        // time to finish, and idle(0) runs what it posts back; on timeout it returns quietly and
        // the caller's assertion fails.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    @Test
    public void aTappedStatusPlaysItsTextThenItsPhotoAndCloses() throws Exception {
        postText("st-text", "hello from the status");
        postPhoto("st-photo", null);
        StatusPlaybackActivity playback = openFromStatusTab();
        idle(100);
        assertEquals("hello from the status", ((TextView) shown(playback)).getText().toString());
        StatusPlaybackProgressView progress = playback.findViewById(R.id.status_progress);
        // Now 2100 ms in; the progress bounds leave room around the exact length of a text status.
        idle(2000);
        assertTrue(progress.progress > 30.0f && progress.progress < 70.0f);
        // At 4700 ms in all, the text status has ended and the photo is shown.
        idle(2600);
        PhotoView photo = (PhotoView) shown(playback);
        awaitPicture(photo);
        assertNotNull(photo.getDrawable());
        assertFalse(playback.isFinishing());
        // At 9400 ms in all, the photo, the author's last status, has ended and the screen
        // finishes itself.
        idle(4700);
        assertTrue(playback.isFinishing());
    }

    @Test
    public void holdingPausesAndATapOnTheRightSkipsOnTheLeftStays() throws Exception {
        postText("st-a", "first");
        postText("st-b", "second");
        StatusPlaybackActivity playback = openFromStatusTab();
        idle(1000);
        // held for ten seconds: the status stays and a release only resumes it
        tap(playback, 0.5f, 10000);
        assertEquals("first", ((TextView) shown(playback)).getText().toString());
        // a short tap on the left sixth on the first status has nothing to go back to
        tap(playback, 0.1f, 50);
        assertEquals("first", ((TextView) shown(playback)).getText().toString());
        // A short tap in the middle moves on to the next status.
        tap(playback, 0.5f, 50);
        assertEquals("second", ((TextView) shown(playback)).getText().toString());
        // On the second status, a tap on the left goes back to the first.
        tap(playback, 0.1f, 50);
        assertEquals("first", ((TextView) shown(playback)).getText().toString());
    }

    @Test
    public void theReplyButtonRepliesInTheAuthorsChatQuotingTheStatus() {
        postText("st-r", "status to answer");
        StatusPlaybackActivity playback = openFromStatusTab();
        idle(500);
        playback.findViewById(R.id.reply_btn).performClick();
        Intent started = shadowOf(playback).getNextStartedActivity();
        assertEquals(StatusReplyActivity.class.getName(), started.getComponent().getClassName());
        StatusReplyActivity reply = Robolectric.buildActivity(StatusReplyActivity.class, started).setup().get();
        assertEquals("status to answer", ((TextView) reply.findViewById(R.id.status_reply_quoted)).getText().toString());
        ((TextView) reply.findViewById(R.id.status_reply_entry)).setText("nice one");
        reply.findViewById(R.id.status_reply_send).performClick();
        idle(100);
        Jid author = JidFactory.getInstance().fromWaId(AUTHOR);
        boolean found = false;
        for (ProtocolMessage message : MessageStore.getInstance().getMessages(author)) {
            // The reply counts only as a message in the author's chat that is marked as sent from
            // this device and carries the typed text.
            found |= message.key.fromMe && "nice one".equals(message.getText());
        }
        assertTrue(found);
        // The reply screen closes itself after sending.
        assertTrue(reply.isFinishing());
    }

    @Test
    public void aLongCaptionKeepsThePhotoUpToSevenAndAHalfSeconds() throws Exception {
        StringBuilder caption = new StringBuilder();
        // A 100-character caption is long enough to lengthen the photo's time on screen.
        for (int i = 0; i < 100; i++) {
            caption.append('x');
        }
        postPhoto("st-long", caption.toString());
        StatusPlaybackActivity playback = openFromStatusTab();
        // Still open at 7000 ms and finished by 7700 ms, which brackets the 7.5 second limit.
        idle(7000);
        assertFalse(playback.isFinishing());
        idle(700);
        assertTrue(playback.isFinishing());
    }

    @Test
    public void aTapOnAPictureAreaHoldsThePhotoAndATapBesideTheAreasGoesOn() throws Exception {
        postPhoto("st-areas", null);
        postText("st-after-areas", "after the photo");
        StatusPlaybackActivity playback = openFromStatusTab();
        idle(100);
        PhotoView photo = (PhotoView) shown(playback);
        awaitPicture(photo);
        // Index 0 of the playback state is the photo; its annotations are set after the picture
        // loads and change the stored message itself, so the tap handling sees them.
        MediaMessage status = (MediaMessage) StatusPlaybackComponents.getInstance().statusPlaybackState.messages.get(0);
        // the top left quarter and the right half of the picture
        InteractiveAnnotation topLeft = new InteractiveAnnotation(new float[]{0, 0, 0.5f, 0, 0.5f, 0.5f, 0, 0.5f});
        // Each area lists four corners as x, y pairs in fractions of the picture's size.
        InteractiveAnnotation right = new InteractiveAnnotation(new float[]{0.5f, 0, 1, 0, 1, 1, 0.5f, 1});
        status.mediaData.interactiveAnnotations = new InteractiveAnnotation[]{topLeft, right};
        // Point (0.75, 0.75) lies inside the right half only, so findAnnotation must pick that
        // area and not the top left one.
        float[] inRight = onPage(photo, 0.75f, 0.75f);
        assertEquals(right, AnalyticsHelper.findAnnotation(photo, status, inRight[0], inRight[1]));

        tapPicture(playback, photo, 0.75f, 0.75f);
        // Ten seconds after the tap inside an area the photo is still shown, so such a tap holds
        // playback rather than moving on.
        idle(10000);
        assertTrue(shown(playback) instanceof PhotoView);
        // the bottom left quarter is in no area: the tap goes on to the next status
        tapPicture(playback, photo, 0.25f, 0.75f);
        assertEquals("after the photo", ((TextView) shown(playback)).getText().toString());
    }

    @Test
    public void aPhotoWhoseFileIsGoneDoesNotPlayUntilTappedOn() throws Exception {
        postPhoto("st-gone", null);
        postText("st-after", "after the missing photo");
        // The file is deleted after the status is stored, so the store still holds the photo
        // status but there is no picture to show.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "st-gone.png").delete();
        StatusPlaybackActivity playback = openFromStatusTab();
        idle(10000);
        assertTrue(shown(playback) instanceof PhotoView);
        // Progress still at zero after ten seconds shows the photo's timer never started.
        assertEquals(0.0f, ((StatusPlaybackProgressView) playback.findViewById(R.id.status_progress)).progress, 0.0f);
        // A tap in the middle still moves on past the missing photo.
        tap(playback, 0.5f, 50);
        assertEquals("after the missing photo", ((TextView) shown(playback)).getText().toString());
    }

    @Test
    public void aTapOnACutCaptionReadsMoreAndPausesUntilTappedAgain() throws Exception {
        StringBuilder caption = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            caption.append("line ").append(i).append('\n');
        }
        postPhoto("st-read-more", caption.toString());
        StatusPlaybackActivity playback = openFromStatusTab();
        idle(100);
        View root = playback.getWindow().getDecorView();
        // Measuring and laying out the window at 480 by 800 gives the caption a real size, which
        // it needs to tell whether its text is cut.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        com.lanvedor.MediaCaptionTextView text = playback.findViewById(R.id.caption);
        assertTrue(text.isCut());
        long down = SystemClock.uptimeMillis();
        // The tap lands at (5, 5) inside the caption view itself, not on the click handler.
        text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(text.expanded);
        assertFalse(text.isCut());
        // Twenty seconds later the screen is still open, so the expanded caption keeps playback
        // paused.
        idle(20000);
        assertFalse(playback.isFinishing());
        // a tap on the page folds it again and playback goes on
        tap(playback, 0.5f, 50);
        // The page tap folds the caption again.
        assertFalse(text.expanded);
    }
}

/*
 * Listens to touches on the conversation's content view and feeds them to a gesture detector. A
 * fling that passes the test below finishes the activity.
 */
package indo.begaldev.whatsapp.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.Conversation;

/**
 * Swipe back: a quick swipe to the right across the conversation closes it.
 */
public class Chat {
    public static void BegalsSwipes(final Conversation conversation) {
        final GestureDetector detector = new GestureDetector(conversation, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // A fling counts only if it travels more than 200 px rightward and moves faster
                // sideways than up or down. For example, a move from x 100 to 350 at velocityX
                // 1500 and velocityY 300 closes the chat. A move from x 100 to 250 does not, since
                // it is only 150 px. A null start event is never treated as a swipe.
                if (down != null && up.getX() - down.getX() > 200 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    conversation.finish();
                    return true;
                }
                return false;
            }
        });
        conversation.findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector's answer is passed on, so touches it does not take are left to the
                // view's own handling.
                return detector.onTouchEvent(event);
            }
        });
    }
}

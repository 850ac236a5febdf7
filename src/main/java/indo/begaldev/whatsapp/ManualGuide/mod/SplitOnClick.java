/*
 * Clickable layout that, on each tap, finds a video activity by class name and starts it in a new
 * task.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SplitOnClick extends LinearLayout {

    public SplitOnClick(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Class videoActivity;
                try {
                    // The class is resolved on every click rather than once at construction.
                    videoActivity = Class.forName("com.teltavel.splitvideo.VideoActivity");
                } catch (ClassNotFoundException e) {
                    // A missing class is rethrown as NoClassDefFoundError, an Error that leaves
                    // the click handler uncaught.
                    throw new NoClassDefFoundError(e.getMessage());
                }
                Intent intent = new Intent(getContext(), videoActivity);
                // Required because the view's context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

            }
        });
    }

}

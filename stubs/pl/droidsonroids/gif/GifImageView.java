// Stands in for android-gif-drawable's GifImageView (no usable build of that library on Maven
// Central: its native loader is not served). An image view that shows a GIF's first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A LinearLayout with only the attribute-taking constructor, which passes itself to
 * BegalUtils.pagerTabBk right after the base constructor runs.
 */
package indo.begaldev.whatsapp.toolswa.coloring;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {
    public int counter;

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        BegalUtils.pagerTabBk(this);
    }
}

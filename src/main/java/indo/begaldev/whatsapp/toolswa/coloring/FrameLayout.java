/*
 * A FrameLayout with only the attribute-taking constructor, which passes itself to
 * BegalUtils.pagerTabBk as soon as the base class is built.
 */
package indo.begaldev.whatsapp.toolswa.coloring;

import android.content.Context;
import android.util.AttributeSet;

public class FrameLayout extends android.widget.FrameLayout
{
    public int counter;

    public FrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        BegalUtils.pagerTabBk(FrameLayout.this);
    }
}

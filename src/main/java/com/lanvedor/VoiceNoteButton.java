package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The composer's mic button: it grows while it is held to record.
 */
public class VoiceNoteButton extends ImageButton {
    static final float EXPANDED_SCALE = 1.5f;

    public VoiceNoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setExpanded(boolean expanded) {
        setScaleX(expanded ? EXPANDED_SCALE : 1.0f);
        setScaleY(expanded ? EXPANDED_SCALE : 1.0f);
    }

    /** The button's height while it is held. */
    public int getExpandedHeightPx() {
        return Math.round(getHeight() * EXPANDED_SCALE);
    }
}

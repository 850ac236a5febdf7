package com.lanvedor;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * A popup that stays at its anchor view: when the anchor's layout changes, the popup lays itself
 * out again and moves with the anchor.
 */
public class AnchoredPopup extends PopupWindow {
    public WeakReference<View> anchorRef = new WeakReference<>(null);
    public int anchorX;
    public int anchorY;
    public int gravity;
    public int flags;

    public static void refreshLayout(AnchoredPopup popup) {
        popup.getContentView().requestLayout();
    }

    /** Moves the popup to the anchor, offset by x and y; its size stays. */
    public static void updatePosition(AnchoredPopup popup, View anchor, int x, int y, int gravity, int width, int flags) {
        popup.update(anchor, x, y, -1, -1);
    }

    /** The anchor's layout listener: each layout posts a refresh of the popup. */
    public static final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final AnchoredPopup outer;

        public LayoutListener(AnchoredPopup outer) {
            this.outer = outer;
        }

        @Override
        public void onGlobalLayout() {
            View anchor = outer.anchorRef.get();
            if (anchor != null) {
                anchor.post(new LayoutRefreshTask(this));
            }
        }
    }
}

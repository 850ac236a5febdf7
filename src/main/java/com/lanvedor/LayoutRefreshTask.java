/*
 * Refreshes the popup's layout and then, only if its anchor reference still returns a view, moves
 * the popup back to its stored anchor coordinates, gravity and flags.
 */
package com.lanvedor;

final class LayoutRefreshTask
implements Runnable {
    private final AnchoredPopup.LayoutListener listener;

    LayoutRefreshTask(AnchoredPopup.LayoutListener layoutListener) {
        this.listener = layoutListener;
    }

    @Override
    public final void run() {
        AnchoredPopup.refreshLayout(this.listener.outer);
        if (this.listener.outer.anchorRef.get() != null) {
            AnchoredPopup.updatePosition(this.listener.outer, this.listener.outer.anchorRef.get(), this.listener.outer.anchorX, this.listener.outer.anchorY, this.listener.outer.gravity, 0, this.listener.outer.flags);
        }
    }
}

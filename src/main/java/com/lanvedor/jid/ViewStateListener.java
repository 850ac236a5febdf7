package com.lanvedor.jid;

/**
 * Told the jid that a screen's state now stands for, such as the group an invite joined.
 */
public interface ViewStateListener {
    void onStateChanged(Jid jid);
}

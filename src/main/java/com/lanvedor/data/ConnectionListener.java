/*
 * Extends the readiness check with callbacks for a state change, for opening and for closing.
 */
package com.lanvedor.data;

public interface ConnectionListener extends ConnectionCheck {
    void onStateChanged(int i);

    void onOpen();

    void onClose();
}

package com.lanvedor;

/**
 * What a chat screen's background work reports back through: the progress it shows and the errors
 * it ends with.
 */
public interface ChatLifecycleHelper {
    void showProgress(int messageId);

    void dismissProgress();

    void showError(int messageId);

    /** A dialog with a title and a message (formatted with the arguments). */
    void showDialog(int titleId, int messageId, Object... args);
}

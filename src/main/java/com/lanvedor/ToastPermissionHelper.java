package com.lanvedor;

import android.widget.Toast;

import com.lanvedor.core.AppContextHolder;

/**
 * Shows toasts with the application's context, from any thread's caller on the main thread, and
 * names the messages the media transfers toast with.
 */
public final class ToastPermissionHelper {
    private static volatile ToastPermissionHelper instance;

    public static ToastPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (ToastPermissionHelper.class) {
                if (instance == null) {
                    instance = new ToastPermissionHelper();
                }
            }
        }
        return instance;
    }

    /** The toast of an upload batch: the media that waited for the connection is sent now. */
    public static int getMessage() {
        return R.string.media_upload_resumed;
    }

    /** duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public void show(int messageId, int duration) {
        Toast.makeText(AppContextHolder.INSTANCE.context, messageId, duration).show();
    }

    /** The toasts of the status pages go through the app's UI helper. */
    public final DialogToastActivity.GlobalUi globalUi = DialogToastActivity.GlobalUi.getInstance();
    public final PermissionChecker permissionChecker = new PermissionChecker();

    /** The toast of a media message whose file is gone from the storage. */
    public static int getMissingMediaMessage() {
        return R.string.gallery_media_not_exist;
    }

    /** Asks the application's context whether a permission is held (0) or denied (-1). */
    public static final class PermissionChecker {
        public int checkPermission(String permission) {
            return android.support.v4.content.ContextCompat.checkSelfPermission(AppContextHolder.INSTANCE.context, permission);
        }
    }
}

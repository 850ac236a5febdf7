package com.lanvedor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.lanvedor.core.AppContextHolder;

/**
 * The base of the screens that show toasts and a progress dialog: the app-wide toaster, a handler
 * on the main thread, the progress dialog kept across recreation, the action bar from the layout's
 * toolbar, and a hook run each time the content view is set.
 */
public class DialogToastActivity extends BaseActivity {
    public final GlobalUi globalUi = GlobalUi.getInstance();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final ProgressDialogState progressDialogState = new ProgressDialogState(this);
    public final com.lanvedor.core.locale.AccountInfo accountInfo = com.lanvedor.core.locale.AccountInfo.getInstance();
    public final com.lanvedor.util.BackgroundExecutor workers = com.lanvedor.util.BackgroundExecutor.getInstance();
    public final com.lanvedor.core.SystemServices services = com.lanvedor.core.SystemServices.getInstance();
    public final ProfileStore profile = ProfileStore.getInstance();

    /**
     * Shows toasts from any screen, with the application's context.
     */
    public static final class GlobalUi {
        private static volatile GlobalUi instance;

        public static GlobalUi getInstance() {
            if (instance == null) {
                synchronized (GlobalUi.class) {
                    if (instance == null) {
                        instance = new GlobalUi(AppContextHolder.INSTANCE);
                    }
                }
            }
            return instance;
        }

        private final AppContextHolder contextHolder;

        private GlobalUi(AppContextHolder contextHolder) {
            this.contextHolder = contextHolder;
        }

        /** duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
        public void showToast(int messageId, int duration) {
            Toast.makeText(contextHolder.context, messageId, duration).show();
        }

        public void showToast(String message, int duration) {
            Toast.makeText(contextHolder.context, message, duration).show();
        }
    }

    /**
     * The progress dialog of a screen. canRestore is set while one is shown, so that a recreated
     * screen looks its fragment up again by FRAGMENT_TAG.
     */
    public static final class ProgressDialogState {
        public static boolean canRestore;
        public static final String FRAGMENT_TAG = "progress_dialog";
        public ProgressDialogFragment dialogFragment;
        public final DialogToastActivity activity;

        ProgressDialogState(DialogToastActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * An indeterminate progress dialog with the message given by its "message" argument.
     */
    public static final class ProgressDialogFragment extends DialogFragment {
        static ProgressDialogFragment newInstance(int messageId) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", messageId);
            fragment.setArguments(args);
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(getArguments().getInt("message")));
            dialog.setIndeterminate(true);
            return dialog;
        }
    }

    /** Shows a dialog fragment over this screen. */
    public void showDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), null);
    }

    public void showProgress(int messageId) {
        dismissProgress();
        progressDialogState.dialogFragment = ProgressDialogFragment.newInstance(messageId);
        progressDialogState.dialogFragment.show(getSupportFragmentManager(), ProgressDialogState.FRAGMENT_TAG);
        ProgressDialogState.canRestore = true;
    }

    public void dismissProgress() {
        if (progressDialogState.dialogFragment == null) {
            progressDialogState.dialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(ProgressDialogState.FRAGMENT_TAG);
        }
        if (progressDialogState.dialogFragment != null) {
            progressDialogState.dialogFragment.dismissAllowingStateLoss();
            progressDialogState.dialogFragment = null;
        }
        ProgressDialogState.canRestore = false;
    }

    /** Makes the layout's toolbar the action bar. */
    public void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /** Called each time the content view has been set. */
    public void onContentViewReady() {
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        onContentViewReady();
    }

    /** Shows a message over this screen. */
    public void showMessage(String message) {
        globalUi.showToast(message, Toast.LENGTH_LONG);
    }

    /** True once the activity is finishing or gone, when it must not start anything more. */
    public boolean isEnded() {
        return isFinishing() || isDestroyed();
    }
}

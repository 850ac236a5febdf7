/*
 * Base activity for chat screens that ties presence and terms-of-service checks to the activity
 * lifecycle. On resume it posts a delayed message to PresenceHandler, which marks the user
 * available unless the session is suspended. On pause the pending message is dropped and presence
 * is set unavailable. On every start it refreshes the terms state and may launch
 * TosUpdateActivity. It also builds two numbered dialogs and swallows the menu key while back is
 * long-pressed.
 */
package com.lanvedor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.core.AppTheme;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ThreadUtil;

import java.util.List;

public class ChatBaseActivity extends DialogToastActivity {
    protected final com.lanvedor.jid.JidFactory messageStore = com.lanvedor.jid.JidFactory.getInstance();
    protected final AppTheme appTheme = AppTheme.INSTANCE;
    /**
     * Created in onCreate on the main looper, so onPause and onResume need onCreate to have run
     * first.
     */
    private PresenceHandler presenceHandler;
    /**
     * When false, onResume posts no availability message, so the screen never marks the user
     * available.
     */
    protected boolean pollEnabled;
    /**
     * Gates the launch of TosUpdateActivity in startTosUpdateIfNeeded.
     */
    protected boolean tosCheckEnabled;
    protected final ThreadUtil threadUtil = ThreadUtil.getInstance();
    /**
     * Set by a long press of the back key and cleared when back is released.
     */
    private boolean backKeyHeld;
    public final NetworkState networkState = NetworkState.getInstance();
    protected final PresenceManager presenceManager = PresenceManager.getInstance();
    protected final SessionManager sessionManager = SessionManager.getInstance();
    protected final TosManager tosState = TosManager.getInstance();

    /**
     * Handles message 0 only by its arrival; what the message carries is never read.
     */
    static final class PresenceHandler extends Handler {
        private final PresenceManager presence;
        private final SessionManager sessionState;

        public PresenceHandler(Looper looper, PresenceManager presence, SessionManager sessionState) {
            super(Checks.checkNotNull(looper));
            this.presence = presence;
            this.sessionState = sessionState;
        }

        @Override
        public final void handleMessage(Message message) {
            // A message that arrives while the session is suspended is dropped and not retried.
            if (!sessionState.suspended) {
                presence.setAvailable(true);
            }
        }
    }

    /**
     * Both the flag and tosState.needsUpdate() must be true. onStart calls this after
     * tosState.refresh(), so the check sees freshly refreshed state.
     */
    public void startTosUpdateIfNeeded() {
        if (tosCheckEnabled && tosState.needsUpdate()) {
            startActivity(new Intent(this, TosUpdateActivity.class));
        }
    }

    public ChatBaseActivity() {
        pollEnabled = true;
        tosCheckEnabled = true;
    }

    /**
     * Picks the toast text by recipient count. One recipient gets the status or message text,
     * depending on whether it is a status jid. Several recipients get the combined text when the
     * list contains STATUS_JID, and the plural message text otherwise.
     */
    public final void showSendingToast(List<com.lanvedor.jid.Jid> list) {
        if (list.size() == 1) {
            if (app.common.util.helpers.StorageFormatter.isStatusJid(list.get(0))) {
                globalUi.showToast(R.string.sending_status, 1);
            } else {
                globalUi.showToast(R.string.sending_message, 1);
            }
        } else if (list.contains(com.lanvedor.jid.JidFactory.STATUS_JID)) {
            globalUi.showToast(R.string.sending_messages_and_status, 1);
        } else {
            globalUi.showToast(R.string.sending_messages, 1);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenceHandler = new PresenceHandler(Looper.getMainLooper(), presenceManager, sessionManager);
        // When the progress dialog state can be restored, the fragment recreated under
        // FRAGMENT_TAG is reattached, so the dialog state points at the live instance and not at
        // the one from before recreation.
        if (DialogToastActivity.ProgressDialogState.canRestore) {
            progressDialogState.dialogFragment = (DialogToastActivity.ProgressDialogFragment) progressDialogState.activity.getSupportFragmentManager().findFragmentByTag(DialogToastActivity.ProgressDialogState.FRAGMENT_TAG);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // A non-cancelable, indeterminate progress dialog showing the connecting text.
            case 122:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(stringResources.getString(R.string.register_connecting));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                break;
            // Its OK button removes this same dialog id through ServiceUnavailableListener.
            case 123:
                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(stringResources.getString(R.string.settings_network_service_unavailable))
                        .setPositiveButton(stringResources.getString(R.string.ok_short), new ServiceUnavailableListener(this))
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Swallow the menu key while the back key is being long-pressed.
        if (keyCode != 82 || !backKeyHeld) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        if (keyCode == 4) {
            backKeyHeld = true;
        }
        return super.onKeyLongPress(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == 4) {
            backKeyHeld = false;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending message stops a delayed "available" from firing after the screen
        // has paused.
        if (presenceHandler.hasMessages(0)) {
            presenceHandler.removeMessages(0);
        }
        presenceManager.setUnavailable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 3000 ms delay means the user is marked available only after staying on the screen
        // for three seconds. A pause within that time cancels it.
        if (pollEnabled) {
            presenceHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so a terms update needed while the app was in
        // the background is caught on return.
        tosState.refresh();
        startTosUpdateIfNeeded();
    }
}

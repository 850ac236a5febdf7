package com.lanvedor.statusplayback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvedor.ChatActivity;
import com.lanvedor.ContactPicker;
import com.lanvedor.ContactPickerFragment;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.Collections;
import java.util.List;

/**
 * Full-screen playback of one contact's statuses, opened from the status tab's list. It hosts the
 * playback fragment and closes when the fragment exits.
 */
public final class StatusPlaybackActivity extends DialogToastActivity implements StatusPlaybackFragment.PlaybackHost, StatusPlaybackFragment.StatusActions {
    public static final String EXTRA_JIDS = "jids";
    boolean paused;
    /** Why the playback closes: 3 the back button, unless exit names another reason. */
    int exitReason = 3;

    /** Plays the statuses of the authors in turn. */
    public static Intent buildIntent(Context context, List<Jid> authors) {
        String[] jids = new String[authors.size()];
        for (int i = 0; i < jids.length; i++) {
            jids[i] = authors.get(i).rawString;
        }
        return new Intent(context, StatusPlaybackActivity.class).putExtra(EXTRA_JIDS, jids);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_playback);
        if (savedInstanceState == null) {
            StatusPlaybackFragment fragment = new StatusPlaybackFragment();
            Bundle args = new Bundle();
            args.putStringArray(StatusPlaybackFragment.ARG_JIDS, getIntent().getStringArrayExtra(EXTRA_JIDS));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.status_playback_container, fragment).commitNow();
        }
    }

    StatusPlaybackFragment getFragment() {
        return (StatusPlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.status_playback_container);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onBackPressed() {
        StatusPlaybackFragment fragment = getFragment();
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSheetSlide(float offset) {
    }

    @Override
    public void exit(int reason) {
        exitReason = reason;
        finish();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public StatusPlaybackFragment.StatusActions getStatusActions() {
        return this;
    }

    /** Deletes the own status from the status chat; the playback moves on. */
    @Override
    public void delete(ProtocolMessage message) {
        ChatActivity.getInstance().deleteMessages(Collections.singletonList(message), false);
        getFragment().onStatusDeleted(message);
    }

    /** Picks a chat to forward the own status to, as a message row's long press does. */
    @Override
    public void forward(ProtocolMessage message) {
        startActivity(new Intent(this, ContactPicker.class).putExtra(ContactPickerFragment.EXTRA_FORWARD_JID, message.key.remoteJid.rawString)
                .putExtra(ContactPickerFragment.EXTRA_FORWARD_ID, message.key.id).putExtra(ContactPickerFragment.EXTRA_FORWARD_FROM_ME, message.key.fromMe));
    }
}

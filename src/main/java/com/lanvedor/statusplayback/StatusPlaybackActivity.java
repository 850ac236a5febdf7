package com.lanvedor.statusplayback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.jid.Jid;

/**
 * Full-screen playback of one contact's statuses, opened from the status tab's list. It hosts the
 * playback fragment and closes when the fragment exits.
 */
public final class StatusPlaybackActivity extends DialogToastActivity implements StatusPlaybackFragment.PlaybackHost {
    public static final String EXTRA_JID = "jid";
    boolean paused;

    public static Intent buildIntent(Context context, Jid author) {
        return new Intent(context, StatusPlaybackActivity.class).putExtra(EXTRA_JID, author.rawString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_playback);
        if (savedInstanceState == null) {
            StatusPlaybackFragment fragment = new StatusPlaybackFragment();
            Bundle args = new Bundle();
            args.putString(StatusPlaybackFragment.ARG_JID, getIntent().getStringExtra(EXTRA_JID));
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
        finish();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public StatusPlaybackFragment.StatusActions getStatusActions() {
        return null;
    }
}

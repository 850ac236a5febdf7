package com.lanvedor.statusplayback;

import android.support.v4.app.Fragment;

/**
 * Base of the fragment that plays statuses; its pages talk back to it through the listener.
 */
public abstract class BaseStatusPlaybackFragment extends Fragment {

    public interface StatusPlaybackListener {
        /** The page's status has played to its end. */
        void onPlaybackFinished();

        /**
         * Moves to the next (forward) or previous status. leave is the reason the current page
         * leaves, enter the reason the next one opens. False when there is none to move to.
         */
        boolean navigate(boolean forward, int leave, int enter);

        StatusPlaybackFragment.PlaybackHost getPlaybackHost();

        void onControlsHidden();

        void onControlsShown();

        void onExited();
    }
}

package com.lanvedor.statusplayback;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.statusplayback.content.StatusContentPage;
import com.lanvedor.statusplayback.content.StatusPlaybackComponents;
import com.lanvedor.statusplayback.content.StatusReplyItemView;
import com.lanvedor.util.Log;

import java.util.List;

/**
 * Plays one contact's statuses, oldest first: one page at a time in the fragment's container,
 * moving on when a status has played or on a tap, and leaving through the host after the last.
 */
public final class StatusPlaybackFragment extends BaseStatusPlaybackFragment implements BaseStatusPlaybackFragment.StatusPlaybackListener {
    public static final String ARG_JID = "jid";
    List<ProtocolMessage> statuses;
    int index;
    StatusContentPage page;
    StatusPlaybackProgressView progressView;
    FrameLayout pageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_playback_fragment, container, false);
        progressView = view.findViewById(R.id.status_progress);
        pageContainer = view.findViewById(R.id.status_pages);
        Jid author = JidFactory.getInstance().fromString(getArguments().getString(ARG_JID));
        statuses = MessageStore.getInstance().getStatusMessages(author);
        StatusPlaybackComponents.getInstance().statusPlaybackState.setMessages(statuses);
        Log.i("statusplaybackfragment/create " + author + " " + statuses.size());
        if (!statuses.isEmpty()) {
            showPage(0, 0);
        }
        return view;
    }

    /** Builds the page of the status at position and makes it the active one. */
    void showPage(int position, int enter) {
        if (page != null) {
            page.destroy(enter);
            pageContainer.removeAllViews();
        }
        index = position;
        ProtocolMessage message = statuses.get(position);
        View pageView = LayoutInflater.from(pageContainer.getContext()).inflate(R.layout.status_playback_page, pageContainer, false);
        pageContainer.addView(pageView);
        StatusPlaybackComponents c = StatusPlaybackComponents.getInstance();
        page = new StatusReplyItemView(c.appConfig, c.conversationStore, c.contactManager, c.broadcastHelper, c.statusEventBus, c.mediaProcessor, c.chatStore, c.networkState, c.locationSharer, c.timeoutScheduler, c.chatFactory, c.profileStore, c.statusStore, c.receiptManager, c.notificationHelper, c.messageQueue, c.statusCache, c.statusPlaybackState, c.statusPlaybackDeps, pageView, progressView, message, this);
        page.create();
        page.setInsets(new Rect());
        page.setActive(enter);
    }

    public ProtocolMessage getPlayingMessage() {
        return page == null ? null : statuses.get(index);
    }

    public StatusContentPage getPage() {
        return page;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (page != null) {
            page.destroy(1);
            page = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPlaybackFinished() {
        // a status that played to its end leaves as a forward tap does
        if (navigate(true, 9, 5)) {
            return;
        }
        PlaybackHost host = getPlaybackHost();
        if (host != null) {
            host.exit(0);
        }
    }

    @Override
    public boolean navigate(boolean forward, int leave, int enter) {
        int next = forward ? index + 1 : index - 1;
        if (next < 0) {
            return false;
        }
        if (next >= statuses.size()) {
            PlaybackHost host = getPlaybackHost();
            if (host != null) {
                host.exit(leave);
            }
            return false;
        }
        page.setInactive(leave);
        showPage(next, enter);
        return true;
    }

    @Override
    public PlaybackHost getPlaybackHost() {
        return getActivity() instanceof PlaybackHost ? (PlaybackHost) getActivity() : null;
    }

    @Override
    public void onControlsHidden() {
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onControlsShown() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExited() {
    }

    public boolean onBackPressed() {
        return page != null && page.onBackPressed();
    }

    /** The screen that holds the playback. */
    public interface PlaybackHost {
        void onSheetSlide(float offset);

        void exit(int reason);

        boolean isPaused();

        StatusActions getStatusActions();
    }

    /** What the user can do with an own status. */
    public interface StatusActions {
        void delete(ProtocolMessage message);

        void forward(ProtocolMessage message);
    }
}

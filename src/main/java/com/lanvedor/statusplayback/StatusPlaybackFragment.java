package com.lanvedor.statusplayback;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.cache.CacheProvider;
import com.lanvedor.data.StatusInfo;
import com.lanvedor.statusads.AdBitmapCache;
import com.lanvedor.statusads.AdFileManager;
import com.lanvedor.statusads.AdPreferences;
import com.lanvedor.statusads.StatusAd;
import com.lanvedor.statusads.StatusAdBufferManager;
import com.lanvedor.statusads.StatusAdSessionManager;
import com.lanvedor.statusplayback.content.AdCtaContent;
import com.lanvedor.statusplayback.content.StatusContentPage;
import com.lanvedor.statusplayback.content.StatusContentView;
import com.lanvedor.statusplayback.content.StatusPlaybackComponents;
import com.lanvedor.statusplayback.content.StatusReplyItemView;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the statuses of the contacts it is given, each contact's oldest first: one page at a time
 * in the fragment's container, moving on when a status has played or on a tap, from one contact to
 * the next, and leaving through the host after the last. Between two contacts a buffered ad may
 * play, as the ad session allows.
 */
public final class StatusPlaybackFragment extends BaseStatusPlaybackFragment implements BaseStatusPlaybackFragment.StatusPlaybackListener {
    public static final String ARG_JIDS = "jids";
    final List<Jid> authors = new ArrayList<>();
    int authorIndex;
    List<ProtocolMessage> statuses;
    int index;
    /** The ad on screen, or null while a status is. */
    StatusAd ad;
    AdBitmapCache.AdImageDisplayer adImages;
    StatusContentPage page;
    StatusPlaybackProgressView progressView;
    FrameLayout pageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_playback_fragment, container, false);
        progressView = view.findViewById(R.id.status_progress);
        pageContainer = view.findViewById(R.id.status_pages);
        for (String jid : getArguments().getStringArray(ARG_JIDS)) {
            authors.add(JidFactory.getInstance().fromString(jid));
        }
        showAuthor(0, 0);
        return view;
    }

    /** Plays the statuses of the author at position from the first. */
    void showAuthor(int position, int enter) {
        authorIndex = position;
        ad = null;
        // the user's own row plays the own statuses, which carry no author
        statuses = authors.get(position).equals(ChatMediaHelper.getInstance().getOwnJid()) ? MessageStore.getInstance().getOwnStatusMessages() : MessageStore.getInstance().getStatusMessages(authors.get(position));
        StatusPlaybackComponents.getInstance().statusPlaybackState.setMessages(statuses);
        Log.i("statusplaybackfragment/author " + authors.get(position) + " " + statuses.size());
        if (!statuses.isEmpty()) {
            showPage(0, enter);
        }
    }

    /** Swaps the page on screen for a new one over a fresh page layout. */
    View newPageView(int enter, int layout) {
        if (page != null) {
            page.destroy(enter);
            pageContainer.removeAllViews();
        }
        View pageView = LayoutInflater.from(pageContainer.getContext()).inflate(layout, pageContainer, false);
        pageContainer.addView(pageView);
        return pageView;
    }

    void activate(int enter) {
        page.create();
        page.setInsets(new Rect());
        page.setActive(enter);
    }

    /** Plays the buffered ad; the counts of what was seen since the last ad start again. */
    void showAd(StatusAd statusAd, int enter) {
        View pageView = newPageView(enter, R.layout.status_playback_page);
        ad = statusAd;
        synchronized (AdBitmapCache.class) {
            if (AdBitmapCache.instance == null) {
                AdBitmapCache.instance = new AdBitmapCache(CacheProvider.getInstance(), AdFileManager.getInstance());
            }
        }
        if (adImages == null) {
            adImages = AdBitmapCache.instance.new AdImageDisplayer();
        }
        StatusPlaybackComponents c = StatusPlaybackComponents.getInstance();
        page = new AdCtaContent(c.appConfig, c.conversationStore, c.contactManager, c.broadcastHelper, c.statusEventBus, c.mediaProcessor, c.chatStore, c.networkState, c.locationSharer, c.deviceInfo, c.chatRepository, c.sessionTokens, c.timeoutScheduler, c.chatFactory, c.profileStore, c.receiptManager, c.notificationHelper, c.messageQueue, c.statusCache, c.statusPlaybackState, c.statusPlaybackDeps, adImages, pageView, progressView, statusAd, this);
        AdPreferences preferences = StatusAdSessionManager.getInstance().prefs;
        preferences.setStatusesSeenSinceLastAd(0);
        preferences.setMediaSeenSinceLastAd(0);
        activate(enter);
    }

    /** The first ad whose files are here, or null. */
    static StatusAd nextAd() {
        List<StatusAd> ready = StatusAdBufferManager.instance.getReadyAds();
        return ready.isEmpty() ? null : ready.get(0);
    }

    /** What the ad session counts of a status seen: its author, and it as media unless a text. */
    static void countSeen(Jid author, ProtocolMessage message) {
        StatusAdSessionManager ads = StatusAdSessionManager.getInstance();
        boolean media = message.type != 0;
        if (ads.session != null) {
            ads.session.statusesSeen.add(author);
            if (media) {
                ads.session.mediaSeen.add(message.key);
            }
        }
        AdPreferences preferences = ads.prefs;
        preferences.setStatusesSeenSinceLastAd(preferences.getPreferences().getLong("statuses_seen_since_last_ad", 0L) + 1);
        if (media) {
            preferences.setMediaSeenSinceLastAd(preferences.getPreferences().getLong("media_seen_since_last_ad", 0L) + 1);
        }
    }

    /** Builds the page of the status at position and makes it the active one. */
    void showPage(int position, int enter) {
        ProtocolMessage message = statuses.get(position);
        View pageView = newPageView(enter, message.key.fromMe ? R.layout.status_playback_own_page : R.layout.status_playback_page);
        index = position;
        countSeen(authors.get(authorIndex), message);
        StatusPlaybackComponents c = StatusPlaybackComponents.getInstance();
        if (message.key.fromMe) {
            // an own status: its viewers, delete and forward
            page = new StatusContentView(c.appConfig, c.conversationStore, c.contactManager, c.broadcastHelper, c.mediaProcessor, c.chatStore, c.networkState, c.locationSharer, c.timeoutScheduler, c.chatFactory, c.statusStore, c.profileStore, c.receiptManager, c.notificationHelper, c.messageQueue, c.statusCache, c.statusPlaybackState, c.mediaTransferManager, c.statusPlaybackDeps, pageView, progressView, message, this);
            activate(enter);
            return;
        }
        page = new StatusReplyItemView(c.appConfig, c.conversationStore, c.contactManager, c.broadcastHelper, c.statusEventBus, c.mediaProcessor, c.chatStore, c.networkState, c.locationSharer, c.timeoutScheduler, c.chatFactory, c.profileStore, c.statusStore, c.receiptManager, c.notificationHelper, c.messageQueue, c.statusCache, c.statusPlaybackState, c.statusPlaybackDeps, pageView, progressView, message, this);
        activate(enter);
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
            // the page leaves for the reason the screen closed (an exit reason, as the ad log names them)
            page.destroy(getActivity() instanceof StatusPlaybackActivity ? ((StatusPlaybackActivity) getActivity()).exitReason : 3);
            page = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPlaybackFinished() {
        // a status that played to its end leaves as completed (4) and the next enters as after a forward tap
        navigate(true, 4, 5);
    }

    @Override
    public boolean navigate(boolean forward, int leave, int enter) {
        if (ad != null) {
            // an ad leaves only forward, to the contact after it
            if (!forward) {
                return false;
            }
            page.setInactive(leave);
            showAuthor(authorIndex + 1, enter);
            return true;
        }
        int next = forward ? index + 1 : index - 1;
        if (next < 0) {
            return false;
        }
        if (next >= statuses.size() && authorIndex + 1 < authors.size()) {
            page.setInactive(leave);
            StatusAd buffered = nextAd();
            if (StatusAdSessionManager.getInstance().shouldInsertAdBeforeNextStatus(buffered, new StatusInfo(authors.get(authorIndex + 1)))) {
                showAd(buffered, enter);
            } else {
                showAuthor(authorIndex + 1, enter);
            }
            return true;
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

    /** The own status was deleted: its page leaves for the next status, or the playback closes. */
    void onStatusDeleted(ProtocolMessage message) {
        statuses.remove(message);
        if (index < statuses.size()) {
            showPage(index, 5);
        } else {
            navigate(true, 3, 5);
        }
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

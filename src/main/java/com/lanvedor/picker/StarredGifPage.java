/*
 * Grid page of starred GIFs, filled by a StarredGifAdapter built with the background executor. The
 * adapter reports back through the same empty/retry visibility rule as the search pages. While the
 * page view exists, the page listens for newly added messages and reloads when a batch contains
 * any message of type 13. It registers in createView and unregisters in destroyView, so the
 * listener lives only as long as the view. No item spans the full row, and the empty text and
 * title come from the page's own string resources.
 */
package com.lanvedor.picker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.ChatSessionStore;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.data.MessageStore;
import com.lanvedor.gif_search.GifAdapterCallback;
import com.lanvedor.gif_search.StarredGifAdapter;
import com.lanvedor.gif_search.callback.GifSearchCallback;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.BackgroundExecutor;

import java.util.Collection;
import java.util.Map;

public final class StarredGifPage extends BasePickerPage {

    private final BackgroundExecutor dataLoader;
    private final JidFactory downloadManager;

    public final ChatSessionStore starredStore;
    private final Activity activity2;
    private final MessageNotifier messageObserver;
  
    private final MessageStore stickerStore;
    /**
     * Reloads at most once per batch, because the loop returns after the first type-13 message.
     */
    private final MessageObserver starredListener = new MessageObserver() {

        @Override
        public final void onMessagesAdded(Collection<ProtocolMessage> collection, Jid paramAnonymousJid, Map<Jid, Integer> paramAnonymousMap, boolean paramAnonymousBoolean) {

            for (ProtocolMessage protocolMessage : collection) {
                if(protocolMessage.type == 13) {
                    refresh();
                    return;
                }
            }
        }
    };
  
    public StarredGifPage(Activity activity, BackgroundExecutor executor, JidFactory downloadFactory, LayoutInflater inflater, AccountInfo accountInfo, MessageStore stickerStore, MessageNotifier messageNotifier, ChatSessionStore starredStore, GifSearchCallback gifSearchCallback) {
        super(activity, inflater, accountInfo, gifSearchCallback);
      
        activity2 = activity;
        dataLoader = executor;
        downloadManager = downloadFactory;
        this.stickerStore = stickerStore;
        messageObserver = messageNotifier;
        this.starredStore = starredStore;
    }

    @Override
    public final View createView(ViewGroup parentView, int position) {
        View pageView = super.createView(parentView, position);
        // Registered after the base view setup, so any refresh the listener triggers finds the
        // views in place.
        messageObserver.register(starredListener);
        return pageView;
    }

    @Override
    public final String getPageTag() {
        return "gif_starred_page";
    }

    @Override
    public final void destroyView(ViewGroup parentView, int position, View pageView) {
        super.destroyView(parentView, position, pageView);
        // Pairs with the registration in createView, so only a page with a live view reacts to
        // added messages.
        messageObserver.unregister(starredListener);
    }

    @Override
    protected final int getEmptyTextResId() {
        return R.string.no_starred_gifs;
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // activity2 is the same Activity as the base class field; the preview size is a pixel
        // dimension.
        StarredGifAdapter adapter = new StarredGifAdapter(activity2, dataLoader, downloadManager, layoutConfig, stickerStore, gifSearchCallback, activity2.getResources().getDimensionPixelSize(R.dimen.gif_trend_preview_size));

        GifAdapterCallback callback = adapter.callback = new GifAdapterCallback() {
            @Override
            public final void onResultsLoaded(boolean hasResults) {
                // Same rule as the GIF pages: after a load, an empty grid shows the no-results
                // text when hasResults is true and the retry panel when it is false; null views
                // mean the page view is gone.
                if ((StarredGifPage.this.progressView != null) && (StarredGifPage.this.noResultsView != null) && (StarredGifPage.this.retryPanel != null)) {

                    StarredGifPage.this.progressView.setVisibility(View.GONE);

                    int itemCount = StarredGifPage.this.adapter.getItemCount();

                    StarredGifPage.this.noResultsView.setVisibility(itemCount == 0 && hasResults ? View.VISIBLE : View.GONE);
                    StarredGifPage.this.retryPanel.setVisibility(itemCount == 0 && !hasResults ? View.VISIBLE : View.GONE);
                }
            }
        };

        if (adapter.loadedData != null) {
            callback.onResultsLoaded(true);
        }

        return adapter;
    }

    @Override
    public final boolean isFullSpan(int position) {
        // Starred items always take a single column.
        return false;
    }

    /**
     * Each load passes the adapter a new StarredPageRef that wraps this page.
     */
    @Override
    public final void refresh() {
        ((StarredGifAdapter) getAdapter()).load(new StarredPageRef(this));
    }

    @Override
    public final String getTitle() {
        return layoutConfig.getString(R.string.gif_favorites_title);
    }
}

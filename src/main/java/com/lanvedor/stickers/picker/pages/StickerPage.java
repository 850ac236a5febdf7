/*
 * Base for every sticker picker page: it owns the grid adapter and builds a RecyclerView with a
 * grid layout when the pager asks for one. setSize fixes how many columns the grid has, and the
 * view may be created before or after it. Scroll listeners are remembered, so each newly created
 * view gets all of them. destroyView forgets the view, so later size or listener calls affect only
 * the stored state.
 */
package com.lanvedor.stickers.picker.pages;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.picker.PickerPage;
import com.lanvedor.stickers.StickerImageLoader;
import com.lanvedor.stickers.StickerListener;

import java.util.HashSet;

/**
 * One page of the sticker picker: a grid of stickers as wide as the pager allows.
 */
public abstract class StickerPage implements PickerPage {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final AccountInfo layoutConfig;
    protected final int itemSize;
    final StickerGridAdapter adapter;
    /**
     * Kept separately from the view so that listeners added while no view exists are attached when
     * createView runs; a HashSet stores each listener once.
     */
    private final HashSet<RecyclerView.OnScrollListener> scrollListeners = new HashSet<>();
    /**
     * Null before createView and after destroyView; each method that touches it checks for null
     * first.
     */
    RecyclerView recyclerView;
    /**
     * Width in pixels as given to setSize; 0 until then, which gives a single column.
     */
    int width;
    boolean active;

    StickerPage(Context context, LayoutInflater inflater, AccountInfo layoutConfig, StickerImageLoader imageLoader, StickerListener listener, int itemSize) {
        this.context = context;
        this.inflater = inflater;
        this.layoutConfig = layoutConfig;
        this.itemSize = itemSize;
        this.adapter = new StickerGridAdapter(imageLoader, listener, itemSize);
    }

    /** The page's id, also its tag in the pager. */
    public abstract String getId();

    /** The short name the header shows for the page. */
    public abstract String getTitle();

    @Override
    public final String getPageTag() {
        return getId();
    }

    public final StickerGridAdapter getAdapter() {
        return adapter;
    }

    /** Loads the page's stickers again. */
    public void refresh() {
    }

    /** True when the stickers shown are no longer the latest. */
    public boolean needsRefresh() {
        return false;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        // An existing view has its column count updated in place; without a view, the new width is
        // used by the next createView.
        if (recyclerView != null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount());
        }
    }

    private int spanCount() {
        // Both sides are kept at 1 or more, so neither a zero item size nor a zero width can
        // divide by zero or give zero columns. For example width 1080 and item size 200 give 5
        // columns, and width 150 gives 1.
        return Math.max(1, width / Math.max(1, itemSize));
    }

    @Override
    public View createView(ViewGroup viewGroup, int position) {
        // Each call builds a new view over the same adapter, so the sticker list survives when the
        // pager destroys and recreates the page.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount()));
        recyclerView.setAdapter(adapter);
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            recyclerView.addOnScrollListener(listener);
        }
        return recyclerView;
    }

    @Override
    public void destroyView(ViewGroup viewGroup, int position, View view) {
        recyclerView = null;
    }

    @Override
    public final void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public final void removeScrollListener(RecyclerView.OnScrollListener scrollListener) {
        scrollListeners.remove(scrollListener);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
}

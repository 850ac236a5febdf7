/*
 * Base for grid pages in a swipeable picker. createView inflates the page layout, sets up a
 * two-column grid whose items may span a whole row, shows a progress indicator and starts a load
 * through the subclass's refresh. Subclasses supply the adapter, the full-span rule, the reload
 * and the title. The adapter is created once on first use and survives destroyView, which only
 * drops the view references. Scroll listeners go straight to the RecyclerView, so they can be
 * attached only while the view exists.
 */
package com.lanvedor.picker;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.gif_search.callback.GifSearchCallback;
import com.lanvedor.util.SafeClickListener;

public abstract class BasePickerPage implements PickerPage {

    protected Activity activity;
    protected View progressView;
    protected TextView noResultsView;
    protected View retryPanel;
    protected View retryButton;
    protected RecyclerView.Adapter adapter;
    protected RecyclerView recyclerView;
    protected LayoutInflater inflater;
    protected AccountInfo layoutConfig;
    protected GifSearchCallback gifSearchCallback;
  
    public BasePickerPage(Activity parentActivity, LayoutInflater inflater, AccountInfo accountInfo, GifSearchCallback gifSearchCallback) {
        activity = parentActivity;
        this.inflater = inflater;
        layoutConfig = accountInfo;
        this.gifSearchCallback = gifSearchCallback;
    }

    @Override
    public View createView(ViewGroup parentView, int position) {
        View pageView = inflater.inflate(R.layout.gif_picker_page, parentView, false);
        recyclerView = (RecyclerView) pageView.findViewById(R.id.gif_grid);
        progressView = pageView.findViewById(R.id.progress_container);
        noResultsView = (TextView) pageView.findViewById(R.id.no_results);
        retryPanel = pageView.findViewById(R.id.retry_panel);
        retryButton = pageView.findViewById(R.id.retry_button);
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.selected_contacts_top_offset);
      
        // The empty-state message comes from getEmptyTextResId, which subclasses may override.
        noResultsView.setText(layoutConfig.getString(getEmptyTextResId()));

        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public final void getItemOffsets(Rect paramAnonymousRect, View paramAnonymousView, RecyclerView paramAnonymousRecyclerView, RecyclerView.State paramAnonymouss) {
                // Left and top are zero, so each cell gets a gap of the offset dimension only to
                // its right and below it.
                paramAnonymousRect.set(0, 0, offset, offset);
            }
        });
      
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
      
        // Full-span items take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public final int getSpanSize(int paramAnonymousInt) {
                // Before any adapter exists, every cell takes one span. Afterwards the subclass
                // decides, and a full-span item takes all 2 columns.
                if (adapter != null) {
                    if (BasePickerPage.this.isFullSpan(paramAnonymousInt)) {
                        return layoutManager.getSpanCount();
                    }

                    return 1;
                }
              
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        // Loading state: the progress view is visible and the empty text hidden until the
        // adapter's load callback reports back.
        progressView.setVisibility(View.VISIBLE);

        noResultsView.setVisibility(View.GONE);
      
        // Retry repeats the same load that the page starts with below.
        retryButton.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View paramAnonymousView) {
                refresh();
            }
        });

        // The adapter is attached before refresh, so a load that completes at once already has the
        // grid and status views to update.
        recyclerView.setAdapter(getAdapter());

        // Every createView triggers a fresh load, even when the adapter survives from an earlier
        // view.
        refresh();

        return pageView;
    }

    /**
     * Called by the span lookup with an adapter position; true makes that item fill the row.
     */
    public abstract boolean isFullSpan(int position);

    /**
     * Subclasses override this to change the message shown when a load returns no items.
     */
    protected int getEmptyTextResId() {
        return R.string.gif_search_no_results;
    }

    /**
     * Valid only between createView and destroyView, because recyclerView is null outside that
     * span; the same holds for removeScrollListener.
     */
    @Override
    public final void addScrollListener(RecyclerView.OnScrollListener paramm) {
        recyclerView.addOnScrollListener(paramm);
    }

    @Override
    public void destroyView(ViewGroup parentView, int position, View pageView) {
        // The views are dropped but the adapter is kept, so a later createView reuses it; load
        // callbacks that arrive after this find null views.
        recyclerView = null;
        progressView = null;
        noResultsView = null;
        retryButton = null;
        retryPanel = null;
    }

    @Override
    public final void removeScrollListener(RecyclerView.OnScrollListener paramm) {
        recyclerView.removeOnScrollListener(paramm);
    }

    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * Creates the adapter lazily once and returns the same one on every later call.
     */
    public final RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }

        return adapter;
    }

    /**
     * Starts or repeats loading the page content; called when the view is created and from the
     * retry button.
     */
    public abstract void refresh();

    public abstract String getTitle();
}

/*
 * Base for GIF grid pages. It builds a GifPickerAdapter, lets that adapter decide which items fill
 * a row, and on each refresh asks the adapter to load from the source a subclass returns. When the
 * adapter reports a finished load, the callback hides the progress indicator and, for an empty
 * grid, shows either the no-results text or the retry panel.
 */
package com.lanvedor.picker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.gif_search.GifAdapterCallback;
import com.lanvedor.gif_search.GifPickerAdapter;
import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.gif_search.GifSearchResults;
import com.lanvedor.gif_search.callback.GifSearchCallback;

public abstract class GifPickerPage extends BasePickerPage {

    private GifPreferences gifSearchManager;
    private FieldStatsLogger stats;
    private AppConfig config;
  
    public GifPickerPage(Activity activity, GifPreferences gifSearchManager, FieldStatsLogger stats, LayoutInflater inflater, AppConfig config, AccountInfo accountInfo, GifSearchCallback gifSearchCallback) {
        super(activity, inflater, accountInfo, gifSearchCallback);
        this.gifSearchManager = gifSearchManager;
        this.stats = stats;
        this.config = config;
    }

    @Override
    public final boolean isFullSpan(int position) {
        // Goes through getAdapter, so asking for a span also creates the adapter if needed; the
        // cast holds because createAdapter here always returns a GifPickerAdapter.
        return ((GifPickerAdapter) getAdapter()).isFullSpanItem(position);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // The preview size is passed in pixels, read from the trend preview dimension.
        GifPickerAdapter adapter = new GifPickerAdapter(activity.getLayoutInflater(), gifSearchManager, stats, config, layoutConfig, gifSearchCallback, activity.getResources().getDimensionPixelSize(R.dimen.gif_trend_preview_size));
      
        adapter.callback = new GifAdapterCallback() {
            @Override
            public final void onResultsLoaded(boolean hasResults) {
                // These views are null after destroyView, so a load that finishes once the page
                // view is gone changes nothing.
                if ((GifPickerPage.this.progressView != null) && (GifPickerPage.this.noResultsView != null) && (GifPickerPage.this.retryPanel != null)) {

                    GifPickerPage.this.progressView.setVisibility(View.GONE);
                  
                    // With 0 items, hasResults true shows the no-results text and false shows the
                    // retry panel; with any items both stay hidden.
                    int itemCount = GifPickerPage.this.adapter.getItemCount();
                    GifPickerPage.this.noResultsView.setVisibility(itemCount == 0 && hasResults ? View.VISIBLE : View.GONE);
                    GifPickerPage.this.retryPanel.setVisibility(itemCount == 0 && !hasResults ? View.VISIBLE : View.GONE);
                }
            }
        };
      
        return adapter;
    }

    /**
     * Supplies the results object that every refresh passes to the adapter's loadResults.
     */
    public abstract GifSearchResults getGifSource();

    @Override
    public final void refresh() {
        ((GifPickerAdapter) getAdapter()).loadResults(getGifSource());
    }
}

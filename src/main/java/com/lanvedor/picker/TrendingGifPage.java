/*
 * GIF page that shows trending results. Each load takes the provider's getResults, and the tag is
 * a fixed string, so the pager adapter always tracks the page under the same key. The title comes
 * from a string resource.
 */
package com.lanvedor.picker;

import android.app.Activity;
import android.view.LayoutInflater;

import com.lanvedor.R;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.gif_search.GifSearchProvider;
import com.lanvedor.gif_search.GifSearchResults;
import com.lanvedor.gif_search.callback.GifSearchCallback;

public final class TrendingGifPage extends GifPickerPage {

    /**
     * Supplies the results for every refresh; unlike QueryGifPage, no query is involved.
     */
    private final GifSearchProvider trendingSource;
  
    public TrendingGifPage(Activity activity, GifPreferences gifSearchManager, FieldStatsLogger stats, LayoutInflater inflater, AppConfig config, AccountInfo accountInfo, GifSearchProvider gifSource, GifSearchCallback gifSearchCallback) {
        super(activity, gifSearchManager, stats, inflater, config, accountInfo, gifSearchCallback);
      
        trendingSource = gifSource;
    }

    @Override
    public final GifSearchResults getGifSource() {
        return trendingSource.getResults();
    }

    @Override
    public final String getPageTag() {
        return "gif_trending_page";
    }

    @Override
    public final String getTitle() {
        return layoutConfig.getString(R.string.gif_trending_title);
    }
}
